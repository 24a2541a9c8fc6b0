/*
 * Builds a centred quad of szx by szy and precomputes texture coordinates for every frame of a
 * sprite sheet laid out numX columns by numY rows. The buffer holds the four corner positions,
 * then four texture points per frame, so frame i's coordinates start at float 8 + 8i. draw always
 * emits the same two triangles.
 */
package com.obbeto.objects;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class simpleAnimationModel extends gameObjectModel {
    private float[] vertex_data;
    private byte[] indices = {0, 1, 2, 2, 3, 0};
    private float sizeX, sizeY;
    private int numberFrameX, numberFrameY;
    public simpleAnimationModel(float szx, float szy, int numX, int numY) {
        status = TextureLoadState.waitload;
        gameObjectType = -1;
        numberFrameX = numX;
        numberFrameY = numY;
        texturedx = 1f/numberFrameX;
        texturedy = 1f/numberFrameY;
        RectF text_coord = new RectF();
        max_frame = numberFrameX*numberFrameY;
        vertex_data = new float[4*2+max_frame*8];
        // Corners run top-left, bottom-left, bottom-right, top-right, matching the index triangles
        // 0-1-2 and 2-3-0.
        vertex_data[0] = -szx/2.0f; vertex_data[1] = szy/2.0f;
        vertex_data[2] = -szx/2.0f; vertex_data[3] = -szy/2.0f;
        vertex_data[4] = szx/2.0f; vertex_data[5] = -szy/2.0f;
        vertex_data[6] = szx/2.0f; vertex_data[7] = szy/2.0f;
        numberVertex = 4;
        text_coord.set(0.0f, 0.0f, texturedx, texturedy);
        // Frames run left to right and then drop one row; with 4 columns and 2 rows, frame 5 gets
        // left 0.25, right 0.5, top 0.5 and bottom 1.0.
        for (int i = 0; i < max_frame; i++) {
            vertex_data[numberVertex*2*i+8] = text_coord.left; vertex_data[numberVertex*2*i+9] = text_coord.top;
            vertex_data[numberVertex*2*i+10] = text_coord.left; vertex_data[numberVertex*2*i+11] = text_coord.bottom;
            vertex_data[numberVertex*2*i+12] = text_coord.right; vertex_data[numberVertex*2*i+13] = text_coord.bottom;
            vertex_data[numberVertex*2*i+14] = text_coord.right; vertex_data[numberVertex*2*i+15] = text_coord.top;
            text_coord.left += texturedx; text_coord.right += texturedx;
            if ((i+1)%numberFrameX == 0) {
                text_coord.left = 0.0f; text_coord.right = texturedx;
                text_coord.bottom += texturedy; text_coord.top += texturedy;
            }
        }
        Vertex = new VertexArray(vertex_data, indices);
        sizeX = szx;
        sizeY = szy;
    }
    public int getFrameX() {return numberFrameX;}
    public int getFrameY() {return numberFrameY;}
    public float getSizeX() {return sizeX;}
    public float getSizeY() {return sizeY;}
    public void draw() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
    }
}
