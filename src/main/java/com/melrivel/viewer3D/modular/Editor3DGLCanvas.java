/*
 * Hosts the editor's OpenGL surface when the GL instance's drawable is a heavyweight GLCanvas.
 * initCanvas creates and registers a GLCanvasInstance, then places the canvas found through
 * renderer3D at the centre of a BorderLayout. Display and focus requests are passed on to that
 * canvas and do nothing when no GLCanvas is present.
 */
package com.melrivel.viewer3D.modular;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.awt.GLCanvas;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class Editor3DGLCanvas extends Editor3DCanvas {

    public Editor3DGLCanvas(Renderer3D renderer) {
        super(renderer);
    }

    @Override
    protected void initCanvas() {
        GLCanvasInstance gLInstance = new GLCanvasInstance();
        gLInstance.initDefaultDrawable();
        this.setGLInstane(gLInstance);
        this.setLayout(new BorderLayout());
        // Zero minimum sizes on both this panel and the canvas let the surrounding layout shrink
        // the view freely.
        this.setMinimumSize(new Dimension(0,0)) ;
        GLCanvas canvas = getGLDrawable();
        if (null != canvas) {
            canvas.setMinimumSize(new Dimension(0,0)) ;
            this.add(canvas, BorderLayout.CENTER);
        }
    }

    @Override
    public GLCanvas getGLDrawable() {
        GLAutoDrawable drawable = renderer3D.getGLInstance().getGLDrawable();
        if(drawable instanceof GLCanvas) 
            return (GLCanvas)drawable;
        return null;
    }

    @Override
    public void display() { 
        if (null != getGLDrawable())
            getGLDrawable().display();
    }

    @Override
    public boolean requestFocusInWindow() {
        if (null != getGLDrawable())
            return getGLDrawable().requestFocusInWindow();
        return false;
    }

}
