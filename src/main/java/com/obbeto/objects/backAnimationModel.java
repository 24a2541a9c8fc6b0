/*
 * Builds a sprite-sheet quad model for frame animation. The vertex array holds the positions once,
 * followed by one block of texture coordinates per frame, stepping across a framesX by framesY
 * grid row by row. It also records the model's size as twice the largest absolute vertex
 * coordinate. draw issues one indexed triangle draw over the uploaded buffers.
 */
package com.obbeto.objects;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.badlogic.gdx.math.Vector2;
import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class backAnimationModel extends gameObjectModel {
    private int numberFrameX, numberFrameY;
    private float[] vertex_data;
    private byte[] indices = {0, 1, 2, 2, 3, 0};
    private float sizeX, sizeY;

    public backAnimationModel(int numberVer, int numberInd, Vector2[] vrtx, float[] texture, byte[] indexes, int framesX, int framesY, int type)
    {
        status = TextureLoadState.waitload;
        numberVertex = numberVer;
        numberIndex = numberInd;
        gameObjectType = type;
        numberFrameX = framesX;
        numberFrameY = framesY;
        // Each frame spans 1/framesX of the texture width and 1/framesY of its height; for
        // example, 4 columns give 0.25.
        texturedx = 1f / numberFrameX;
        texturedy = 1f / numberFrameY;
        RectF text_coord = new RectF();
        max_frame = numberFrameX*numberFrameY;
        numberVertex = numberVer;
        numberIndex = numberInd;

        // The layout is numberVertex*2 position floats, then max_frame blocks of numberVertex*2
        // texture floats. The per-frame writes below use fixed offsets 8 to 15, which fits a
        // 4-vertex quad. For example, 4 vertices and 2x2 frames give 8 + 4*8 = 40 floats, and
        // frame i occupies floats 8i+8 to 8i+15.
        vertex_data = new float[numberVertex*2+(max_frame*(numberVertex*2))];
        indices = new byte[numberIndex];
        vertexes = vrtx;
        for(int i = 0; i < numberVertex; i++)
        {
            vertex_data[i*2] = vrtx[i].x;
            vertex_data[i*2+1] = vrtx[i].y;
        }
        text_coord.set(0, 0, texturedx, texturedy);
        for(int i = 0; i < max_frame; i++)
        {
            // Corners are written in the order left-top, left-bottom, right-bottom, right-top of
            // the frame's cell. Here top is the smaller v value.
            vertex_data[(numberVertex*2)*i+8] = text_coord.left;
            vertex_data[(numberVertex*2)*i+9] = text_coord.top;
            vertex_data[(numberVertex*2)*i+10] = text_coord.left;
            vertex_data[(numberVertex*2)*i+11] = text_coord.bottom;
            vertex_data[(numberVertex*2)*i+12] = text_coord.right;
            vertex_data[(numberVertex*2)*i+13] = text_coord.bottom;
            vertex_data[(numberVertex*2)*i+14] = text_coord.right;
            vertex_data[(numberVertex*2)*i+15] = text_coord.top;
            text_coord.left+=texturedx;
            text_coord.right+=texturedx;
            // After the last column of a row, the cell returns to the left edge and moves one row
            // down. For example, with 3 columns, frames 0 to 2 form row 0 and frame 3 starts row 1
            // at u = 0.
            if((i+1) % numberFrameX == 0)
            {
                text_coord.left = 0;
                text_coord.right = texturedx;
                text_coord.bottom += texturedy;
                text_coord.top += texturedy;
            }
    }

        // Copies numberInd entries from the given index list, so indexes must hold at least that
        // many.
        for(int i = 0; i < numberIndex; i++)
        {
            indices[i] = indexes[i];
        }

    Vertex = new VertexArray(vertex_data, indices);
    float maxCoordX = 0, maxCoordY = 0;
    for (int i = 0; i < numberVertex; i++)
    {
        if(maxCoordX < Math.abs(vrtx[i].x))
            maxCoordX = Math.abs(vrtx[i].x);
        if(maxCoordY < Math.abs(vrtx[i].y))
            maxCoordY = Math.abs(vrtx[i].y);
    }

    // Full extent taken as twice the largest distance from the origin; for example, vertices at x
    // = -0.5 and 0.5 give sizeX 1.0.
    sizeX = maxCoordX * 2;
    sizeY = maxCoordY * 2;
}

    @Override
    public int getFrameX(){return numberFrameX;}
    @Override
    public int getFrameY(){return numberFrameY;}

    @Override
    public float getSizeX(){
        return sizeX;
    }
    @Override
    public float getSizeY(){
        return sizeY;
    }

    @Override
    public void draw()
    {
        // Only issues the draw call over all numberIndex byte indices; it does not pick a frame
        // itself.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, numberIndex, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
    }
}
