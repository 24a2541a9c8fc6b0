/*
 * Turns GLSL source text into a GL program handle: each shader is compiled on its own, then both
 * are attached to a new program, linked and validated. Compile and link failures log the GL info
 * log, delete the failed object and return 0. A failed validation is only logged, and the linked
 * program is still returned. As with any GLES20 call, these must run on a thread with a current GL
 * context.
 */
package com.obbeto.clockworkrage;

import android.util.Log;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_VALIDATE_STATUS;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glDeleteShader;
import static android.opengl.GLES20.glGetProgramInfoLog;
import static android.opengl.GLES20.glGetProgramiv;
import static android.opengl.GLES20.glGetShaderInfoLog;
import static android.opengl.GLES20.glGetShaderiv;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;
import static android.opengl.GLES20.glValidateProgram;

/**
 * Compiles and links GLSL programs; failures are logged and give 0.
 */
public class ShaderCreator {
    private static final String TAG = "ShaderCreator";

    /**
     * Returns the shader handle, or 0 when creation or compilation fails. On a compile failure the
     * whole source is logged with the info log, so the failing line can be found.
     */
    private static int compileShader(int type, String source) {
        int shader = glCreateShader(type);
        if (shader == 0) {
            Log.w(TAG, "Could not create shader.");
            return 0;
        }
        glShaderSource(shader, source);
        glCompileShader(shader);
        // One-element out-array for glGetShaderiv; a 0 there means compilation failed.
        int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "Compiling shader failed:\n" + source + "\n" + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles both shaders, links them into a program and validates it.
     */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
        int program = glCreateProgram();
        if (program == 0) {
            Log.w(TAG, "Could not create program.");
            return 0;
        }
        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        glLinkProgram(program);
        // Reused for both the link status and the validate status.
        int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "Linking program failed: " + glGetProgramInfoLog(program));
            glDeleteProgram(program);
            return 0;
        }
        // Validation checks the program against the current GL state; its result only decides
        // whether a warning is logged.
        glValidateProgram(program);
        glGetProgramiv(program, GL_VALIDATE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "Program is not valid: " + glGetProgramInfoLog(program));
        }
        return program;
    }
}
