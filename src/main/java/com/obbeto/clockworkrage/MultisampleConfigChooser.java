/*
 * Picks the EGL config for a GLSurfaceView: RGB565 color, a 16-bit depth buffer and ES 2.0
 * rendering. It first asks for one sample buffer with 4 samples, then makes the same request
 * without multisampling. When neither request matches, it throws rather than returning null.
 */
package com.obbeto.clockworkrage;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks for an RGB565, ES 2.0 config with 4x multisampling, and falls back to one without it.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * The EGL_RENDERABLE_TYPE bit for OpenGL ES 2.0, which EGL10 has no constant for.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = choose(egl, display, new int[]{
                EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE});
        if (config == null) {
            // Same attributes without EGL_SAMPLE_BUFFERS and EGL_SAMPLES, so a device lacking 4x
            // multisampling still gets a config.
            config = choose(egl, display, new int[]{
                    EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE});
        }
        if (config == null) {
            throw new IllegalArgumentException("No OpenGL ES 2.0 config found.");
        }
        return config;
    }

    private static EGLConfig choose(EGL10 egl, EGLDisplay display, int[] spec) {
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one matching config. A failed call or zero matches gives null, which
        // chooseConfig takes as the signal to try the next request.
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] <= 0) {
            return null;
        }
        return configs[0];
    }
}
