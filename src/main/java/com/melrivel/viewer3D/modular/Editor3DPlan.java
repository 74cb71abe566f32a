/*
 * Contract for a 3D editor that receives its tool, context, status and mode bars and its canvas,
 * exposes result-handler and checker managers, and gains undo support through IsUndoable.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing3d.Thing3DCheckerManager;
import com.melrivel.viewer2D.modular.editor.IsUndoable;

public interface Editor3DPlan extends IsUndoable{
    
    /**
     * The interface fixes no call order among these add methods and no rule on null arguments.
     */
    public void addToolBar(Editor3DToolBar toolBar);
    public void addContextBar(Editor3DContextBar contextBar);
    public void addCanvas(Editor3DCanvas canvas);
    public void addStatusBar(Editor3DStatusBar statusbar);
    public void addModeBar(Editor3DModeBar modeBar);
    
    public ResultHandlerManager getResultHandlerManager();
    public Thing3DCheckerManager getCheckerManager();
}
