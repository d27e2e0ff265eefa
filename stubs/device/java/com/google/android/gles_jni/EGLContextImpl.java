package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in (test class path only): the context that EGLImpl hands out, without native code.
 */
public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
