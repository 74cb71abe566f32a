/*
 * Confirms with the user, clears autorecovery backups, then reloads the current save file through
 * the shared load-by-revision routine and marks the design clean.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.io.File;
import java.util.OptionalInt;

/*
    reloads the current file from disk once the user agrees to discard unsaved changes
 */
public class ReloadEnclosureAction extends DesignerAction {

    private DesignerApplication app;

    public ReloadEnclosureAction(DesignerApplication app) {
        super("RELOAD");
        this.app = app;
        setShortDescription("Reload current file (*.pda)");
        setName("Reload");
    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {
        if (HelperDialogs.promptDiscardChangesDlg(app.getParentAwtWindow())) {
            IFileManager fm = Guicer.make(IFileManager.class);
            if (null == fm) return;
            // Backups are deleted as soon as the user agrees, before the save file is checked, so
            // they are gone even if no reload follows.
            Autorecovery.Instance().deleteBackups();

            File saveFile = fm.getSaveFile();
            // With no save file, or one whose name is empty, the action stops here after the
            // backups have been removed.
            boolean fileIsValid = ((saveFile != null) && (saveFile.getName() != null) && (!saveFile.getName().isEmpty()));
            if (fileIsValid) {
                Logger.getInstance().addEntry("silly", "reloading file " + saveFile.getPath());
                LoadEnclosureByRevAction.loadFileByRev(app.getEditor3D(), OptionalInt.empty());
                fm.setNeedsSaving(false);
            }
        }
    }
}
