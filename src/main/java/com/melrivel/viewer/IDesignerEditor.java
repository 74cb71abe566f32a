/*
 * Defines the editor surface that modes and tools reach through. It gives access to the AWT parent
 * window, canvas, mode, context, status and menu bars, the action, selection, hover and mode
 * managers, the event router, the 3D viewer parent and the camera. It also inherits undo support
 * from IsUndoable and adds a per-item edit check.
 */
package com.melrivel.viewer;

import com.melrivel.things.Selectable;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.modular.editor.IsUndoable;
import com.melrivel.viewer3D.modular.Viewer3DParent;

import java.awt.Window;

public interface IDesignerEditor extends IsUndoable {
    public boolean checkIfUserEditable(Selectable item);
    
    public Window getParentAwtWindow();
    
    public IModeBar getModeBar();
    
    public ICanvas getCanvas();
    
    public IContextBar getContextBar();
    
    public IStatusBar getStatusBar();
    
    public IMenuBar getMenuBar();
    
    public IActionManager getActionManager();
    
    public ISelectionManager getSelectionManager();
    
    public IHover getHover();
    
    public IModeManager getModeManager();
    
    public EventRouter getEventRouter();

    Viewer3DParent getViewer3DParent();

    Camera getCamera();
}
