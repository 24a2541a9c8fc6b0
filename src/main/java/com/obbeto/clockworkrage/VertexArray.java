package com.obbeto.clockworkrage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glVertexAttribPointer;

/**
 * A model's vertex floats and byte indices in native buffers, ready for GL.
 */
public class VertexArray {
    private final FloatBuffer floatBuffer;
    public final ByteBuffer indicesBuffer;

    public VertexArray(float[] vertexData, byte[] indices) {
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
        floatBuffer.position(0);
        indicesBuffer = ByteBuffer.allocateDirect(indices.length).put(indices);
        indicesBuffer.position(0);
    }

    /**
     * Points the attribute at the floats from dataOffset (in floats) on.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        floatBuffer.position(dataOffset);
        glVertexAttribPointer(attributeLocation, componentCount, GL_FLOAT, false, stride, floatBuffer);
        glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }
}
