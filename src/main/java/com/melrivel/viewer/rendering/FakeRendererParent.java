/*
 * Singleton RendererParent with no window, frame or editor: it only owns a Renderer3D built with
 * itself as parent and a new GLCanvasInstance. Backup and repaint throw
 * UnsupportedOperationException, the window, frame and editor getters return null, and addGLCanvas
 * does nothing.
 */
package com.melrivel.viewer.rendering;

import com.google.inject.Singleton;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Window;
import java.util.Optional;

import javax.swing.JFrame;

@Singleton
public class FakeRendererParent implements RendererParent {

    private final Renderer3D renderer;

    
    /**
     * The renderer gets its GL instance right after construction, so getRenderer never returns one
     * without it.
     */
    public FakeRendererParent() {
        this.renderer = new Renderer3D(this, null);
        this.renderer.setGLInstance(new GLCanvasInstance());
    }

    
    @Override
    public Optional<Thread> backupFile() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Window getParentAwtWindow() {
        return null;
    }

    @Override
    public Renderer3D getRenderer() {
        return renderer;
    }

    @Override
    public void repaintRenderer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addGLCanvas() {
    }

    @Override
    public Editor3D getEditor3D() {
        return null;
    }

    @Override
    public JFrame getMainFrame() {
        return null;
    }

}
