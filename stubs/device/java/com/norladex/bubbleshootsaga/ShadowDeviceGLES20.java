package com.norladex.bubbleshootsaga;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Device stand-in (test class path only): the GPU. It reports OpenGL ES 2.0 and that shaders
 * compile and programs link; Robolectric turns every other GLES20 call into a no-op.
 */
@Implements(GLES20.class)
public class ShadowDeviceGLES20 extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return "OpenGL ES 2.0";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(0, pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }
}
