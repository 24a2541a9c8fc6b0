/*
 * Builds a full-screen textured quad spanning -ratio to ratio by -top to top, with the whole
 * texture mapped onto it once, and draws it as two triangles from six byte indices.
 */
package com.obbeto.objects;

import android.opengl.GLES20;

import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class backgroundImage extends gameObjectModel {
    private float[] vertex_data;
    private byte[] indices = {0, 1, 2, 2, 3, 0};

    public backgroundImage(float ratio, float top){
        status = TextureLoadState.waitload;
        vertex_data = new float[ 4 * 2 + 4 * 2 ];
        vertex_data[0]=-ratio;	vertex_data[1]=-top;
        vertex_data[2]=-ratio;	vertex_data[3]=top;
        vertex_data[4]=ratio;	vertex_data[5]=top;
        vertex_data[6]=ratio;	vertex_data[7]=-top;
        // Texture v runs opposite to y: the bottom corners (y = -top) take v = 1 and the top
        // corners take v = 0.
        vertex_data[8]=0; vertex_data[9]=1;
        vertex_data[10]=0; vertex_data[11]=0;
        vertex_data[12]=1; vertex_data[13]=0;
        vertex_data[14]=1; vertex_data[15]=1;
        numberVertex = 4;
        Vertex = new VertexArray(vertex_data, indices);
    }

    @Override
    public void draw(){
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
    }

}
