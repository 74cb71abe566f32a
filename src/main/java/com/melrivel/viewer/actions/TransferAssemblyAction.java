/*
 * Replaces the assembly being rendered with one produced by a transfer dialog. It prepares the new
 * assembly for display, marks the file as needing saving and runs an initial design check. Nothing
 * happens unless something is already rendered and the dialog returns a non-null assembly.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Assembly;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.TransferAssemblyDlg;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Cursor;

public class TransferAssemblyAction extends DesignerAction {

    /**
     * Supplies the renderer, parent window and repaint used below.
     */
    private DesignerApplication app;

    public TransferAssemblyAction(DesignerApplication app) {
        super("TRANSFER_TO_NEW_ENCLOSURE");
        this.app = app;
        this.setShortDescription("Transfer Features to New Enclosure - note you cannot undo this!");
        this.setName("Transfer to New Enclosure");
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        if (app.getRenderer().getThingToRender() != null) {
            TransferAssemblyDlg dlg = new TransferAssemblyDlg(app);
            Assembly newAssembly = dlg.showModal();
            if (newAssembly != null) {
                // Redraw and the first-render visitor run before the renderer receives the
                // assembly, so it is prepared by the time it is first shown.
                newAssembly.redraw();
                BeforeRenderingFirstTimeVisitor.performOn(newAssembly, true);
                app.getRenderer().setThingToRender(newAssembly);
                // The file manager comes from Guicer; setting the flag makes the replacement count
                // as unsaved work.
                Guicer.make(IFileManager.class).setNeedsSaving(true);
                app.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                DesignCheckResults designCheckResults = Thing3DDesignChecker.doInitialLoadDesignCheck(newAssembly);
                // Only a FAILED result from the check dialog triggers a repaint and a second
                // cursor reset. Other results leave the display as set above.
                if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfo(app.getParentAwtWindow(), app, designCheckResults)) {
                    app.repaintRenderer();
                    app.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                }
            }

        }
    }

}
