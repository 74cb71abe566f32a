/*
 * Action that enters image-placing mode, leaving graphic as the only draw type still enabled among
 * the five it handles, then switches the sketch mode and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GraphicSketchMode;

import java.awt.event.ActionEvent;

public class ChangeBitmapSketchModeAction extends EditorAction {

    public ChangeBitmapSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Add an image");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getActionManager().enableDrawTypeActions();
            // Fires the graphic draw-type action, so graphic is the current draw type before the
            // other types are disabled.
            editor.getActionManager().getChangeGraphicDrawTypeAction().onDummyAction(true);
            // Enabling all draw types first and then disabling these four leaves graphic as the
            // only one of them that stays enabled.
            editor.getActionManager().getChangeCutoutDrawTypeAction().setEnabled(false);
            editor.getActionManager().getChangeMaskingDrawTypeAction().setEnabled(false);
            editor.getActionManager().getChangeExclusionDrawTypeAction().setEnabled(false);
            editor.getActionManager().getChangeConstructDrawTypeAction().setEnabled(false);
            // The mode switch comes last, after the draw-type setup is finished.
            editor.getSketchManager().setMode(new GraphicSketchMode(editor));
            notifyObserver();
        }
    }
}
