/*
 * Creates a status dialog, adds one error and ends the job inside a single event-thread task. It
 * then waits up to ten seconds for the collector to process the error. Finally it checks that some
 * text component in the dialog's window contains the error text.
 */
package com.melrivel.utils.dialogs.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.utils.dirs.DataDirs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A status dialog whose job ends with errors lists them; needs a display (xvfb-run).
 */
class StatusDialogTest {

    @Test
    void errorsReplayedWhenTheJobIsDoneAreListed(@TempDir Path dataDir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataDirs.setOverrideDataDir(dataDir.toString());
        AtomicReference<StatusDialog> dialog = new AtomicReference<>();
        // a job that ends at once: made and done in one event, as the export actions' done() ends it
        SwingUtilities.invokeAndWait(() -> {
            dialog.set(new StatusDialog(null, "Exporting to STEP", 2f));
            dialog.get().getCollector().addError("Failed to write step.");
            StatusDialog.onDone(dialog.get());
        });
        IStatusCollector collector = dialog.get().getCollector();
        // The loop body is empty: it polls every 100 ms until a processed error appears or ten
        // seconds pass. The processing can finish after onDone returns, and a timeout leaves the
        // list empty so the assertion below fails.
        for (long end = System.currentTimeMillis() + 10_000; collector.getProcessedErrors().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
        assertEquals(1, collector.getProcessedErrors().size());
        AtomicBoolean listed = new AtomicBoolean();
        // The window's components are read, and the dialog is disposed, on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            listed.set(lists(dialog.get().getWindow(), "Failed to write step."));
            dialog.get().dispose();
        });
        assertTrue(listed.get(), "the error is not listed in the status window");
    }

    /**
     * Searches the component tree depth first. A text component matches when its text contains the
     * string, and every container, text components included, is searched in turn. Because && binds
     * tighter than ||, each alternative is tested on its own.
     */
    private static boolean lists(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent && ((JTextComponent) c).getText().contains(text)
                    || c instanceof Container && lists((Container) c, text)) {
                return true;
            }
        }
        return false;
    }
}
