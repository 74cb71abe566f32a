/*
 * Draws a rotating red, green and blue triangle with immediate-mode GL calls: init reports the
 * context to listeners, and each display advances the angle and then draws.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

public class SimpleGLScene extends GLScene {

    @Override
    public void display(GLAutoDrawable glad) {
        if (printContext) {
            printContext = false;
        }

        update();
        render(glad);

    }

    @Override
    public void init(GLAutoDrawable glad) {
        printContext = false;
        fireGLContextCreationListeners(glad.getContext());
    }

    /**
     * Draws a simple rotating triangle
     *
     * @param drawable
     */
    @Override
    protected void render(GLAutoDrawable drawable) {


        GL2 gl = drawable.getGL().getGL2();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT); // clear the buffer

        // draw a rotating triangle
        gl.glBegin(GL.GL_TRIANGLES);

        gl.glColor3f(1, 0, 0);
        // The vertices follow s and c from update. After the first frame theta is 0.01, so c is
        // about 0.99995 and s about 0.0100, giving corners near (-1,-1), (0,1) and (0.01,-0.01).
        gl.glVertex2d(-c, -c);

        gl.glColor3f(0, 1, 0);
        gl.glVertex2d(0, c);

        gl.glColor3f(0, 0, 1);
        gl.glVertex2d(s, -s);

        gl.glEnd();
    }

    @Override
    public void dispose(GLAutoDrawable glad) {

    }

}
