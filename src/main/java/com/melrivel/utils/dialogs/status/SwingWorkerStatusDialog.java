/*
 * Extends the file status dialog so that an optional SwingWorker can be attached, started, and
 * cancelled when the dialog closes by either path.
 */
package com.melrivel.utils.dialogs.status;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javax.swing.SwingWorker;

public class SwingWorkerStatusDialog extends FileStatusDialog {
    /**
     * Stays empty until setSwingWorker is called; while it is empty, execute and cancel do
     * nothing.
     */
    private Optional<SwingWorker> swingWorker = Optional.empty();

    public SwingWorkerStatusDialog(Window parent) {
        super(parent);
    }

    public SwingWorkerStatusDialog(Window parent, String title, float sizePercent) {
        super(parent, title, sizePercent);
    }

    public void setSwingWorker(SwingWorker swingWorker) {
        this.swingWorker = Optional.of(swingWorker);
    }
    
    public void executeSwingWorker() {
        if (this.swingWorker.isPresent()) {
            this.swingWorker.get().execute();
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
        if (this.swingWorker.isPresent()) {
            // Passing true to cancel allows a running worker thread to be interrupted before the
            // superclass handles the close.
            this.swingWorker.get().cancel(true);
        }

        super.windowClosed(e);
    }

    @Override
    public void closeQuitely() {
        if (this.swingWorker.isPresent()) {
            this.swingWorker.get().cancel(true);
        }

        super.closeQuitely();
    }
}
