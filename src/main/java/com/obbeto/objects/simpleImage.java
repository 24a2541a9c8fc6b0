/*
 * Builds a single textured quad centred on the origin, sizex by sizey, with the whole texture
 * stretched over it, and keeps the size for getSizeX and getSizeY. Both constructors fill the same
 * sixteen floats, and the second also records a gameObjectType. draw renders the quad as two
 * triangles from the shared index list.
 */
package com.obbeto.objects;

import android.opengl.GLES20;

import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class simpleImage extends gameObjectModel{
    private float[] vertex_data;
    /**
     * Corners 0,1,2 and 2,3,0 form two triangles covering the rectangle, and draw relies on
     * exactly these six entries.
     */
    private byte[] indices = new byte[]{
            0,1,
            2,
            2,3,
            0
    };
    public float sizeY;
    public float sizeX;
    public simpleImage(float sizex, float sizey){
        status = TextureLoadState.waitload;
        sizeX = sizex;
        sizeY = sizey;
        vertex_data = new float[16];
        vertex_data[0] = -sizex/2; vertex_data[1] = -sizey/2;
        vertex_data[2] = -sizex/2; vertex_data[3] = sizey/2;
        vertex_data[4] = sizex/2; vertex_data[5] = sizey/2;
        vertex_data[6] = sizex/2; vertex_data[7] = -sizey/2;

        // Texture v is 1 at the two lower corners and 0 at the two upper ones, so v runs opposite
        // to y.
        vertex_data[8] = 0; vertex_data[9] = 1;
        vertex_data[10] = 0; vertex_data[11] = 0;
        vertex_data[12] = 1; vertex_data[13] = 0;
        vertex_data[14] = 1; vertex_data[15] = 1;
        numberVertex =  4;

        Vertex = new VertexArray(vertex_data, indices);
    }
    public simpleImage(float sizex, float sizey, int type) {
        status = TextureLoadState.waitload;
        gameObjectType = type;
        sizeX = sizex;
        sizeY = sizey;
        vertex_data = new float[16];
        vertex_data[0] = -sizex / 2;
        vertex_data[1] = -sizey / 2;
        vertex_data[2] = -sizex / 2;
        vertex_data[3] = sizey / 2;
        vertex_data[4] = sizex / 2;
        vertex_data[5] = sizey / 2;
        vertex_data[6] = sizex / 2;
        vertex_data[7] = -sizey / 2;

        vertex_data[8] = 0;
        vertex_data[9] = 1;
        vertex_data[10] = 0;
        vertex_data[11] = 0;
        vertex_data[12] = 1;
        vertex_data[13] = 0;
        vertex_data[14] = 1;
        vertex_data[15] = 1;
        numberVertex = 4;

        Vertex = new VertexArray(vertex_data, indices);
    }

    @Override
    public void draw() {
        // Draws six indices read as unsigned bytes, matching the length of the indices array.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
    }

    @Override
    public float getSizeX(){
        return sizeX;
    }
    @Override
    public float getSizeY(){
        return sizeY;
    }
}
