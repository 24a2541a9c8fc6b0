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
 * Default textured-quad program: one texture plus alpha and obscur factors.
 */
public class TextureShaderProgram extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int prjMatrixLocation;
    private final int uTextureUnitLocation;
    private final int uAlpha;
    private final int uObscur;

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;
    /**
     * This must run with the GL context current. Locations are fetched once after linking, and
     * names the shader does not actively use give -1.
     */
    public TextureShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader,
                R.raw.simple_fragment_shader);

        // Retrieve uniform locations for the shader program.
        uMatrixLocation = glGetUniformLocation(program, U_MATRIX);
        prjMatrixLocation = glGetUniformLocation(program, PRJ_MATRIX);
        uTextureUnitLocation = glGetUniformLocation(program, U_TEXTURE_UNIT);
        uAlpha = glGetUniformLocation(program, U_ALPHA);
        uObscur = glGetUniformLocation(program, U_OBSCUR);

        // Retrieve attribute locations for the shader program.
        aPositionLocation = glGetAttribLocation(program, A_POSITION);
        aTextureCoordinatesLocation =
                glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }
    /**
     * Only the five-argument overload is implemented. Call useProgram first, because uniforms go
     * to the current program. Transpose is false, so each array needs 16 column-major floats from
     * index 0.
     */
    @Override
    public void setUniforms(float[] matrix, float[] prjmatrix, int textureId, float alpha, float obscur) {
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
        // Uniform values persist in the program until overwritten, so a draw that skips
        // setUniforms reuses the previous alpha and obscur.
        glUniform1f(uAlpha, alpha);
        glUniform1f(uObscur, obscur);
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
