/*
 * Hands the renderer EGL objects without native calls, unlike Android's EGLImpl.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Device stand-in (test class path only): replaces android-all's EGL, which calls native code. It
 * offers one display and one config and answers true for the rest, so the renderer can start.
 */
public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplay() {
    };
    private final EGLConfig config = new EGLConfig() {
    };
    private final EGLSurface surface = new EGLSurface() {
    };
    private final EGLContext context = new EGLContextImpl(1);

    /**
     * Reports one config and ignores attribs, where real EGL picks configs that match them.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && configs.length > 0) {
            configs[0] = config;
        }
        if (count != null) {
            count[0] = 1;
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return context;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return surface;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    /**
     * Returns true without writing value, unlike real EGL, which fills it.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    public EGLContext eglGetCurrentContext() {
        return context;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return surface;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
