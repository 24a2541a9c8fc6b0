/*
 * Builds a model from caller-supplied polygon vertices, texture coordinates and triangle indices,
 * packing positions and then texture coordinates into one float array. Its size is a bounding box
 * symmetric about the origin. createVertex can rebuild the VertexArray from the kept arrays.
 */
package com.obbeto.objects;

import android.opengl.GLES20;

import com.badlogic.gdx.math.Vector2;
import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

public class simplePPolyModel extends gameObjectModel{
    private float sizeX;
    private float sizeY;
    public float[] vertex_data;
    public byte[] indices;

    public simplePPolyModel(int vertexnumber, int indexnumber, Vector2[] vertix, float[] texturecoord, byte[] indixes, int type){
        status = TextureLoadState.waitload;
        numberVertex = vertexnumber;
        numberIndex = indexnumber;
        gameObjectType = type;
        // Each vertex takes four floats: x,y pairs fill the first half and texture pairs the
        // second half. texturecoord needs at least 2*vertexnumber entries, and indixes needs at
        // least indexnumber.
        vertex_data = new float[numberVertex*4]; indices = new byte[numberIndex];
        vertexes = vertix;
        for (int i=0;i<numberVertex;i++){
            vertex_data[i*2] = vertix[i].x;
            vertex_data[i*2+1] = vertix[i].y;
        }
        for (int i=numberVertex*2;i<numberVertex*4;i++){
            vertex_data[i] = texturecoord[i-numberVertex*2];
        }
        for (int i=0;i<numberIndex;i++){
            indices[i] = indixes[i];
        }
        // Because both maxima start at 0, each size is twice the largest absolute coordinate.
        // Vertices (-1,0) and (2,1) give sizeX 4 and sizeY 2.
        float maxx = 0;
        float maxy = 0;
        for (int i=0;i<numberVertex;i++) {
            if (maxx<Math.abs(vertix[i].x))maxx = Math.abs(vertix[i].x);
            if (maxy<Math.abs(vertix[i].y))maxy = Math.abs(vertix[i].y);
        }
        sizeX = maxx*2;
        sizeY = maxy*2;
        Vertex = new VertexArray(vertex_data,indices);
    }
    @Override
    public void createVertex(){
        Vertex = new VertexArray(vertex_data,indices);
    }
    @Override
    public float getSizeX(){
        return sizeX;
    }
    @Override
    public float getSizeY(){
        return sizeY;
    }
    @Override
    public byte[] getIndices(){
        return indices;
    }
    @Override
    public void draw(){
        // Draws numberIndex indices, so the count given to the constructor decides how many
        // triangles appear.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,numberIndex,GLES20.GL_UNSIGNED_BYTE,Vertex.indicesBuffer);
    }
}
