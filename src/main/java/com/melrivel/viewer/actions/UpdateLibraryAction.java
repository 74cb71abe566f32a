/*
 * Asks the parts manager to refresh its online library summary once the user confirms, showing a
 * wait cursor meanwhile. The work runs on the calling thread, so the action returns only when the
 * update ends. Failures are logged and written to file with their stack trace instead of being
 * shown.
 */
package com.melrivel.viewer.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JOptionPane;

public class UpdateLibraryAction extends DesignerAction {

    private Window parentWindow;

    public UpdateLibraryAction(Window parentWindow) {
        super("");
        this.parentWindow = parentWindow;
        this.setShortDescription("Updates library from online library");
        this.setName("Update Library from Online Library");
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        // 0 is JOptionPane.OK_OPTION; cancelling or closing the dialog returns another value and
        // skips the update.
        if (0 == JOptionPane.showConfirmDialog(this.parentWindow, "This may take a few minutes, continue?", "Update Library from Online", JOptionPane.OK_CANCEL_OPTION)) {
            parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                PartsManager.Instance().updateOnlineLibrarySummary(null);
            } catch (Exception ex) {
                Logger.getInstance().addEntry("silly", "failed to update library");
                EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getMessage());
            } finally {
                // Runs after both success and failure, so the wait cursor never stays on.
                parentWindow.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
