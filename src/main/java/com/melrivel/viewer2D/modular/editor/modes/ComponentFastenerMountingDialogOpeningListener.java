package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.viewer2D.modular.editor.EditorDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the component's fastener-mounting editor dialog opens, the fastener placing starts at once
 * so the user first picks the fastener to mount.
 */
public class ComponentFastenerMountingDialogOpeningListener extends WindowAdapter {

    @Override
    public void windowOpened(WindowEvent e) {
        // Windows that are not an EditorDialog, and dialogs that have no editor, are ignored, so
        // this listener can be attached to any window.
        if (e.getWindow() instanceof EditorDialog) {
            EditorDialog dialog = (EditorDialog) e.getWindow();
            if (dialog.getEditor() != null) {
                dialog.getEditor().getActionManager().getPlaceFastenerAction().onDummyAction(false);
            }
        }
    }
}
