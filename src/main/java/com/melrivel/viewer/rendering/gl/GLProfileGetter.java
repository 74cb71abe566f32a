/*
 * Supplies the JOGL default OpenGL profile through one static accessor.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GLProfile;

public class GLProfileGetter
{

    public static GLProfile getGlProfile()
    {
        return GLProfile.getDefault();
    }
}
