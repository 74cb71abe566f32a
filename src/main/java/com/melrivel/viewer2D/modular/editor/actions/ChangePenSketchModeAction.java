/*
 * Editor action that installs a new PenSketchMode on the editor's sketch manager and then adjusts
 * the draw-type actions to match. It calls enableDrawTypeActions, then calls onDummyAction(true)
 * on the pen draw-type action, then disables the cutout, masking, exclusion and graphic draw-type
 * actions. It notifies observers last. Nothing happens if the editor or its sketch manager is
 * null.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.PenSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ChangePenSketchModeAction extends EditorAction {
    
    public ChangePenSketchModeAction(IEditor2D editor) {
        super(editor, true, "CHANGE_PEN");
        setShortDescription("Add Pen");
    }
    
    public void actionPerformed(DesignerActionEvent e) {
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new PenSketchMode(editor));
            editor.getActionManager().enableDrawTypeActions();
            editor.getActionManager().getAction(ChangePenDrawTypeAction.class).onDummyAction(true);
            
            // These disables must follow enableDrawTypeActions, or that call could turn the four
            // actions back on.
            editor.getActionManager().getAction(ChangeCutoutDrawTypeAction.class).setEnabled(false);
            editor.getActionManager().getAction(ChangeMaskingDrawTypeAction.class).setEnabled(false);
            editor.getActionManager().getAction(ChangeExclusionDrawTypeAction.class).setEnabled(false);
            editor.getActionManager().getAction(ChangeGraphicDrawTypeAction.class).setEnabled(false);
            
            notifyObserver();
        }
    }
}
