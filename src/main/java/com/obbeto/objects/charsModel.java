/*
 * Builds one centred quad and a sprite-sheet table of texture coordinates, one set per frame. All
 * of this goes into a single VertexArray. The first 8 floats are the quad's corners. After them
 * come 8 texture floats per frame, filled left to right and then row by row.
 * gameObjectModel.bindData uses this layout to pick a frame.
 */
package com.obbeto.objects;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class charsModel extends gameObjectModel {
	private float[] vertex_data;
	private byte[] indices = {0,1,2,2,3,0};
	public charsModel(float sizeX, float sizeY, int framesX, int framesY) {
		status = TextureLoadState.waitload;
		// These are the width and height of one frame cell, in texture coordinates from 0 to 1.
		texturedx = 1f/framesX;
		texturedy = 1f/framesY;
		RectF text_coord = new RectF();
		max_frame = framesX*framesY;
		// The array holds 8 floats for the quad corners plus 8 floats for each frame.
		vertex_data = new float[framesX*framesY*8+8];
		vertex_data[0] = -sizeX/2; vertex_data[1] = -sizeY/2;
		vertex_data[2] = -sizeX/2; vertex_data[3] = sizeY/2;
		vertex_data[4] = sizeX/2;vertex_data[5] = sizeY/2;
		vertex_data[6] = sizeX/2;vertex_data[7] = -sizeY/2;

		// Starts one cell to the left of 0, so the first increment lands on column 0.
		text_coord.set(-texturedx,0,0,texturedy);
		for(int i = 0; i<max_frame; i++) {
			text_coord.left+=texturedx;
			text_coord.right+=texturedx;

			// Texture corners follow the same order as the position corners. The quad's lower
			// corners take bottom, which is the larger v, so row 0 of the sheet is drawn upright.
			vertex_data[(i*8)+8] = text_coord.left; vertex_data[(i*8)+9] = text_coord.bottom;
			vertex_data[(i*8)+10] = text_coord.left; vertex_data[(i*8)+11] = text_coord.top;
			vertex_data[(i*8)+12] = text_coord.right; vertex_data[(i*8)+13] = text_coord.top;
			vertex_data[(i*8)+14] = text_coord.right; vertex_data[(i*8)+15] = text_coord.bottom;
			// A row ends when right reaches 1, and 0.999 allows for float error. With framesX 4,
			// right goes 0.25, 0.5, 0.75, 1.0, and then the cell moves to the next row.
			if(text_coord.right>0.999) {
				text_coord.left = -texturedx;
				text_coord.right = 0;
				text_coord.bottom += texturedy;
				text_coord.top += texturedy;
			}
		}
		numberVertex = 4;
		Vertex = new VertexArray(vertex_data, indices);
	}
	@Override
	public void draw() {
		// The six byte indices draw two triangles, 0-1-2 and 2-3-0, covering the four corners.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
	}
}
