/*
 * Backs a GLInstance with a Swing GLJPanel, destroys the panel on teardown, and reports the mouse
 * position in GL's bottom-up pixel coordinates.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.awt.GLJPanel;

import java.awt.Point;

public class GLJPanelInstance extends GLInstance {

    @Override
    public void initDefaultDrawable() {
        setGLDrawable(new GLJPanel(capabilities));
    }

    @Override
    public GLJPanel getGLDrawable() {
        return (GLJPanel) drawable;
    }

    @Override
    protected void destroyGLDrawable() {
        if (null != getGLDrawable()) {
            getGLDrawable().destroy();
        }
    }

    @Override
    public void recalcMousePosition() {
        Point mousePoint = getGLDrawable().getMousePosition();
        if (null == mousePoint) {
            mousePosition = new int[2];
            return;
        }
        // Y is flipped to count from the bottom: with a height of 600, a pointer at y 100 gives
        // 500. A pointer outside the panel gives [0, 0].
        mousePosition = new int[]{mousePoint.x, getGLDrawable().getHeight() - mousePoint.y};
    }

}
