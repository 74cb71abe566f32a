/*
 * Combines the drawing, undo, placement-update, attachment and container roles into one editor
 * type. It adds access to its parent component and window, tool and context refresh, repainting, a
 * result handler manager and whether it handles root cuts.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.viewer.ThingContainer;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer2D.modular.editor.listeners.EditorPlacementUpdateListener;

import java.awt.Component;
import java.awt.Window;

public interface IsEditor extends IsDrawable2D, IsUndoable, EditorPlacementUpdateListener, IsAttachment2DManipulator, ThingContainer {
    ThingExistenceListeners getThingExistenceListeners();

    Component getParentComponent();
    Window getParentAWTWindow();
    
    void refreshTools();
    void checkContext();

    void repaintCanvas(boolean interruptPaintThread);

    ResultHandlerManager getResultHandlerManager();
    
    void repaint();
    
    boolean canHandleRootThing2DCuts();
}
