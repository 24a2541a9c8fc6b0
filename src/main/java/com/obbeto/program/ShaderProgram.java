/*
 * Base for the shader programs: the constructor reads vertex and fragment source from raw
 * resources, compiles and links them, and keeps the resulting handle in program. Subclasses look
 * up uniform and attribute locations with the name constants declared here, then override the
 * setUniforms overload that fits their shader and the two attribute getters. Call useProgram
 * before setUniforms, because GLES20 glUniform calls write to whichever program is current.
 */
package com.obbeto.program;

import android.content.Context;

import static android.opengl.GLES20.glUseProgram;
import static com.obbeto.clockworkrage.ShaderCreator.buildProgram;
import static com.obbeto.clockworkrage.TextResourceReader.readTextFileFromResource;

public class ShaderProgram {
    // Uniform constants
    protected static final String U_MATRIX = "u_Matrix";
    protected static final String PRJ_MATRIX = "prj_Matrix";
    protected static final String U_TEXTURE_UNIT = "u_TextureUnit";
    protected static final String U_ALPHA = "u_Alpha";
    protected static final String U_OBSCUR = "u_Obscur";
    protected static final String U_BLACKWHITE = "u_BlackWhite";
    protected static final String U_RED = "u_Red";
    protected static final String U_GREEN = "u_Green";
    protected static final String U_BLUE = "u_Blue";
    // Attribute constants
    protected static final String A_POSITION = "a_Position";
    protected static final String A_COLOR = "a_Color";
    protected static final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";

    // Shader program
    protected final int program;

    protected ShaderProgram(Context context, int vertexShaderResourceId,
                            int fragmentShaderResourceId) {
        // Compile the shaders and link the program.
        program = buildProgram(
                readTextFileFromResource(context, vertexShaderResourceId),
                readTextFileFromResource(context, fragmentShaderResourceId));
    }
    /**
     * Each overload is empty here, so a subclass ignores any overload it does not override and no
     * uniform is set.
     */
    public void setUniforms(float[] matrix,float[] prjmatrix,
                            int textureId, float alpha, float obscur) {
    }
    public void setUniforms(float[] matrix, float[] prjmatrix, int textureId, float alpha, float obscur, float red, float green, float blue) {
    }
    public void setUniforms(float[] matrix, float[] prjmatrix, int textureId, float blackwhite) {
    }
    /**
     * Returns 0 unless overridden; the subclasses return the location found with
     * glGetAttribLocation.
     */
    public int getPositionAttributeLocation() {
        return 0;
    }
    public int getTextureCoordinatesAttributeLocation() {
        return 0;
    }

    public void useProgram() {
        // Set the current OpenGL shader program to this program.
        glUseProgram(program);
    }
}
