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
 * Draws textured quads using the simple vertex shader and the animation fragment shader, which
 * takes alpha, obscur, and separate red, green and blue factors.
 */
public class AnimationShaderProgram extends ShaderProgram {
    private static final String U_POSITION = "u_Position";
    // Uniform locations
    private final int uMatrixLocation;
    private final int prjMatrixLocation;
    private final int uTextureUnitLocation;
    private final int uAlpha;
    private final int uObscur;
    private final int uRed;
    private final int uGreen;
    private final int uBlue;

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;
    /**
     * Every location lookup is a GL call, so this must run on the thread with the GL context
     * current. Locations are read once after linking, and a name the shader does not actively use
     * gives -1.
     */
    public AnimationShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader,
                R.raw.anim_fragment_shader);

        // Retrieve uniform locations for the shader program.
        uMatrixLocation = glGetUniformLocation(program, U_MATRIX);
        prjMatrixLocation = glGetUniformLocation(program, PRJ_MATRIX);
        uTextureUnitLocation = glGetUniformLocation(program, U_TEXTURE_UNIT);
        uAlpha = glGetUniformLocation(program, U_ALPHA);
        uObscur = glGetUniformLocation(program, U_OBSCUR);
        uRed = glGetUniformLocation(program, U_RED);
        uGreen = glGetUniformLocation(program, U_GREEN);
        uBlue = glGetUniformLocation(program, U_BLUE);

        // Retrieve attribute locations for the shader program.
        aPositionLocation = glGetAttribLocation(program, A_POSITION);
        aTextureCoordinatesLocation =
                glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }
    /**
     * Only this eight-argument overload does anything here; the other inherited overloads stay
     * empty. Call useProgram first, because glUniform* writes to whichever program is current.
     * Both arrays need 16 column-major floats from index 0, since transpose is false.
     */
    @Override
    public void setUniforms(float[] matrix, float[] prjmatrix, int textureId, float alpha, float obscur, float red, float green, float blue) {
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
        // A location of -1 makes these calls silently do nothing, so a misspelled or unused
        // uniform raises no error.
        glUniform1f(uAlpha, alpha);
        glUniform1f(uObscur, obscur);
        glUniform1f(uRed, red);
        glUniform1f(uGreen, green);
        glUniform1f(uBlue, blue);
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
