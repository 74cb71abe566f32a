/*
 * Switches the editor's sketch manager into a new text sketch mode when the action comes from an
 * ActionableComponent, leaves the graphic draw type as the only usable one, and notifies
 * observers.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.TextSketchMode;

import java.awt.event.ActionEvent;

public class ChangeTextSketchModeAction extends EditorAction {

    public ChangeTextSketchModeAction(Editor theEditor) {
        super(theEditor, true);
        setShortDescription("Add text");
    }

    public void actionPerformed(ActionEvent e) {
        // Events from any other source, or a missing editor or sketch manager, are ignored: the
        // mode does not change and no observer is notified.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getSketchManager().setMode(new TextSketchMode(editor));
            // All draw-type actions are enabled first so the three disables below take effect;
            // reversing the order would switch them back on.
            editor.getActionManager().enableDrawTypeActions();
            editor.getActionManager().getChangeGraphicDrawTypeAction().onDummyAction(true);
            // text can only be drawn as a graphic
            editor.getActionManager().getChangeCutoutDrawTypeAction().setEnabled(false);
            editor.getActionManager().getChangeMaskingDrawTypeAction().setEnabled(false);
            editor.getActionManager().getChangeExclusionDrawTypeAction().setEnabled(false);
            notifyObserver();
        }
    }

}
