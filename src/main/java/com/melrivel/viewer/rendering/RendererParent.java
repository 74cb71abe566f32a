/*
 * Gives the renderer access to its surrounding window, editor and main frame. The default methods
 * build on the abstract getters: the thing to render comes from the renderer, and the title is
 * applied to the main frame.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Window;
import java.util.Optional;

import javax.swing.JFrame;

/**
 * Convenience facade methods for the renderer's parent context.
 */
public interface RendererParent {

    Optional<Thread> backupFile();

    Window getParentAwtWindow();

    /**
     * Get the renderer.
     *
     * @return a Renderer3D instance
     */
    Renderer3D getRenderer();

    void repaintRenderer();

    void addGLCanvas();

    Editor3D getEditor3D();

    /**
     * Returns an empty Optional when getRenderer returns null; otherwise passes on the renderer's
     * own Optional.
     */
    default Optional<Thing3D> getThingToRender() {
        Renderer3D renderer = getRenderer();
        if (null != renderer) {
            return renderer.getThingToRender();
        }
        return Optional.empty();
    }

    JFrame getMainFrame();

    default String getDefaultTitle() {
        return "Acme Designer";
    }

    /**
     * Does nothing when getMainFrame returns null, so it can be called before a frame exists.
     */
    default void setDefaultTitle() {
        JFrame mainFrame = getMainFrame();
        if (null != mainFrame) {
            mainFrame.setTitle(getDefaultTitle());
        }
    }

}
