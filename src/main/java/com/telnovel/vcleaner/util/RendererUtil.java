package com.telnovel.vcleaner.util;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer whose only job is to read the GPU vendor and renderer names once the GL surface exists.
 */
public class RendererUtil implements GLSurfaceView.Renderer {
    public String gl_renderer;
    public String gl_vendor;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl_renderer = gl.glGetString(GL10.GL_RENDERER);
        gl_vendor = gl.glGetString(GL10.GL_VENDOR);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
