/*
 * Exports the faces that carry graphics as SVG through ExportFactory's Google Chrome variant,
 * running the export in a SwingWorker so the event thread stays free. The worker raises the
 * renderer's animator override and stops the animator before exporting. done() lowers the
 * override, restarts the animator, clears the excluded solids, asks for a redisplay and finishes
 * the progress dialog. Here that dialog is built with the single-argument constructor.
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

public class ExportFacesToSVGByTypeForOtherSVGReadersAction extends AbstractAction {
    private final DesignerApplication app;
    
    public ExportFacesToSVGByTypeForOtherSVGReadersAction(DesignerApplication app) {
        this.app = app;
        this.putValue(Action.SHORT_DESCRIPTION, "Exports faces that have graphics to an SVG");
        this.putValue(Action.NAME, "Export Graphics To SVG For Google Chrome");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S); // export to SVG
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window parentWindow = app.getParentAwtWindow();
        FileStatusDialog filesStatusDialog = new FileStatusDialog( parentWindow );
        filesStatusDialog.setup();
        SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            public Boolean doInBackground() {
                app.getRenderer().setOverrideAnimatorStart(true);
                app.getRenderer().stopAnimator();
                
                try {
                    // Exceptions are logged as stack traces and not rethrown, so the worker
                    // returns true and done() restores the view after success and failure alike.
                    ExportFactory.exportDesignerGraphicsSVGsForGoogleChrome(app, filesStatusDialog);
                } catch (Exception ex){
                    Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
                }
                
                return true;
            }
            
            @Override
            protected void done() {
                super.done();
                app.getRenderer().setOverrideAnimatorStart(false);
                app.getRenderer().startAnimator();
                // Cleared before the redisplay request below, so the redraw that follows uses the
                // emptied exclusion list.
                app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
                app.getRenderer().invalidateThingToRenderAndRedisplay();
                FileStatusDialog.onDone(filesStatusDialog);
            }
        };
        worker.execute();
    }
}
