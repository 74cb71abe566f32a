/*
 * Hosts the editor's OpenGL surface as a lightweight GLJPanel. initCanvas registers a
 * GLJPanelInstance and adds its drawable at the centre, and display and focus requests go straight
 * to that panel. getGLDrawable requires the drawable to be a GLJPanel; otherwise the cast throws
 * ClassCastException.
 */
package com.melrivel.viewer3D.modular;

import com.jogamp.opengl.awt.GLJPanel;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLJPanelInstance;

import java.awt.BorderLayout;

public class Editor3DGLJPanelCanvas extends Editor3DCanvas {

    public Editor3DGLJPanelCanvas(Renderer3D renderer) {
        super(renderer);
    }

    @Override
    protected void initCanvas() {
        GLJPanelInstance gLInstance = new GLJPanelInstance();
        gLInstance.initDefaultDrawable();
        this.setGLInstane(gLInstance);
        this.setLayout(new BorderLayout());
        this.add(getGLDrawable(), BorderLayout.CENTER);
    }

    @Override
    public GLJPanel getGLDrawable() {
        return (GLJPanel)(renderer3D.getGLInstance().getGLDrawable());
    }
    @Override
    public void display() {
        getGLDrawable().display();
    }

    @Override
    public void repaint() {
        // Once renderer3D is set, this override does nothing, so later repaint requests never
        // reach the superclass.
        if (null == renderer3D)  // repaint is called before this is initialzed
            super.repaint();
    }

    @Override
    public boolean requestFocusInWindow() {
        return getGLDrawable().requestFocusInWindow();
    }

}
