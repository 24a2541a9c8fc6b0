package com.obbeto.program;

import android.content.Context;

import com.obbeto.clockworkrage.R;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

/**
 * Textured-quad program whose fragment shader takes a single blackwhite factor instead of alpha
 * and obscur.
 */
public class PauseShaderProgram extends  ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int prjMatrixLocation;
    private final int uTextureUnitLocation;
    private final int uBlackWhite;

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;
    /**
     * The lookups are GL calls, so construct this only while the GL context is current.
     */
    public PauseShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader,
                R.raw.simple_fragment_shader_pause);

        // Retrieve uniform locations for the shader program.
        uMatrixLocation = glGetUniformLocation(program, U_MATRIX);
        prjMatrixLocation = glGetUniformLocation(program, PRJ_MATRIX);
        uTextureUnitLocation = glGetUniformLocation(program, U_TEXTURE_UNIT);
        uBlackWhite = glGetUniformLocation(program, U_BLACKWHITE);

        // Retrieve attribute locations for the shader program.
        aPositionLocation = glGetAttribLocation(program, A_POSITION);
        aTextureCoordinatesLocation =
                glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }
    /**
     * Only the four-argument overload is overridden, so calling the alpha/obscur overloads on this
     * program sets nothing. Call useProgram first so the values go to this program. Each matrix
     * needs 16 column-major floats from index 0.
     */
    @Override
    public void setUniforms(float[] matrix, float[] prjmatrix, int textureId, float blackwhite) {
        // Pass the matrix into the shader program.
        glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        glUniformMatrix4fv(prjMatrixLocation, 1, false, prjmatrix, 0);
        // Set the active texture unit to texture unit 0.
        glActiveTexture(GL_TEXTURE0);

        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by
        // telling it to read from texture unit 0.
        glUniform1i(uTextureUnitLocation, 0);
        // The sampler value 0 above must match GL_TEXTURE0; changing the active unit means
        // changing both.
        glUniform1f(uBlackWhite, blackwhite);
    }
    @Override
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
    @Override
    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
