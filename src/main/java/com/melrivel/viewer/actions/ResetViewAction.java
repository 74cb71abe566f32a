/*
 * Menu action that returns the 3D editor's view to its original state; the static helper lets
 * other code reset any editor the same way without an action instance.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class ResetViewAction extends DesignerAction {

    private DesignerApplication app;

    public ResetViewAction(DesignerApplication app) {
        super("RESET_VIEW");
        this.app = app;
        setShortDescription("Reset View to Original");
        setName("Reset View");
        setMnemonicKey(KeyEvent.VK_R);
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        resetView(app.getEditor3D());
    }

    public static void resetView(IEditor3D editor3D){
        // Every reset here goes through resetView(true), the same call RecentFilesDropDownAction
        // makes after opening a file.
        editor3D.resetView(true);
    }
}
