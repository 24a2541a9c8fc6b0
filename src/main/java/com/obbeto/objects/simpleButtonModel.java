/*
 * Builds a quad for a sprite sheet of maxframesx by maxframesy equal cells. It writes eight
 * position floats for a centred rectangle, then eight texture coordinates per cell, walked row by
 * row. The packed array and the six-index quad go into one VertexArray, and draw issues the two
 * triangles.
 */
package com.obbeto.objects;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class simpleButtonModel extends gameObjectModel {
 private float[] vertex_data;
 private byte[] indices = new byte[]{
         0,1,
         2,
         2,3,
         0
 };

 public simpleButtonModel(float sizex,float sizey,int maxframesx,int maxframesy){
     status = TextureLoadState.waitload;
     texturedx = 1f / maxframesx;
     texturedy = 1f / maxframesy;
     RectF text_coord = new RectF();
     max_frame = maxframesx * maxframesy;
     // The array holds eight floats for the four corners, then eight per frame, so a 2 by 2 sheet
     // gives 4*8+8 = 40.
     vertex_data = new float[maxframesx * maxframesy * 8 + 8];
     vertex_data[0] = -sizex/2; vertex_data[1] = -sizey/2;
     vertex_data[2] = -sizex/2; vertex_data[3] = sizey/2;
     vertex_data[4] = sizex/2; vertex_data[5] = sizey/2;
     vertex_data[6] = sizex/2; vertex_data[7] = -sizey/2;
     // Starting one cell left of zero lets the first increment put frame 0 at left 0. The set call
     // gives top 0 and bottom texturedy.
     text_coord.set(-texturedx,0f,0f,texturedy);
     for (int i=0 ; i<max_frame ; i++){
         text_coord.left+=texturedx;
         text_coord.right+=texturedx;
         vertex_data[i*8+8] = text_coord.left; vertex_data[i*8+9] = text_coord.bottom;
         vertex_data[i*8+10] = text_coord.left; vertex_data[i*8+11] = text_coord.top;
         vertex_data[i*8+12] = text_coord.right; vertex_data[i*8+13] = text_coord.top;
         vertex_data[i*8+14] = text_coord.right; vertex_data[i*8+15] = text_coord.bottom;
         // The row ends when right passes 0.996 rather than exactly 1, which absorbs float drift.
         // With maxframesx = 2, frame 1 ends at right 1.0, so the next frame starts a new row at v
         // 0.5 to 1.0.
         if (text_coord.right>0.996f){
             text_coord.left = -texturedx;
             text_coord.right = 0;
             text_coord.bottom += texturedy;
             text_coord.top += texturedy;
         }
     }
     numberVertex =  4;

     Vertex = new VertexArray(vertex_data, indices);
 }

    @Override
    public void draw(){
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,6,GLES20.GL_UNSIGNED_BYTE,Vertex.indicesBuffer);
    }
}
