/*
 * Exports the faces that carry graphics as SVG for Adobe Illustrator without blocking the event
 * thread. actionPerformed sets up a progress dialog and starts a SwingWorker. Its background step
 * raises the renderer's animator override, stops the animator and passes the application and the
 * dialog to ExportFactory. done() then lowers the override, restarts the animator, clears the
 * solids excluded from drawing, requests a redisplay and finishes the dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingWorker;

public class ExportFacesToSVGByTypeForAdobeAction extends AbstractAction {
    private final DesignerApplication app;

    public ExportFacesToSVGByTypeForAdobeAction(DesignerApplication app) {
        this.app = app;
        this.putValue(Action.SHORT_DESCRIPTION, "Exports faces that have graphics to an SVG");
        this.putValue(Action.NAME, "Export Graphics To SVG For Adobe Illustrator");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S); // export to SVG
    }

    public void actionPerformed(ActionEvent e) {
        Window parentWindow = app.getParentAwtWindow();
        FileStatusDialog filesStatusDialog = new FileStatusDialog( parentWindow, "Exporting Faces to SVG", 2.0F );
        filesStatusDialog.setup();
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            public Boolean doInBackground() {
                app.getRenderer().setOverrideAnimatorStart(true);
                app.getRenderer().stopAnimator();

                try {
                    // Any exception from the export is logged as a stack trace and not rethrown,
                    // so the worker still returns true and done() runs the same restore steps
                    // after a failure.
                    ExportFactory.exportDesignerGraphicsSVGsForAdobe(app, filesStatusDialog);
                } catch (Exception ex) {
                    Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
                }

                return true;
            }

            @Override
            protected void done() {
                super.done();
                // Runs on the event thread after the export and reverses the background step,
                // lowering the override before the animator restarts.
                app.getRenderer().setOverrideAnimatorStart(false);
                app.getRenderer().startAnimator();
                app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
                app.getRenderer().invalidateThingToRenderAndRedisplay();
                FileStatusDialog.onDone(filesStatusDialog);
            }
        };
        worker.execute();
    }
}
