/*
 * Opens the flat-pattern export dialog modally on the event thread and closes it with a
 * WINDOW_CLOSING event fired by a Swing timer. It then checks that showModal returns 2, the result
 * for a closed window rather than for OK.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The export dialog for flat patterns; needs a display (xvfb-run).
 */
class BendingPatternCreationDialogTest {

    @Test
    void closingTheWindowIsNotTakenAsOk() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AtomicReference<BendingPatternCreationDialog> dialog = new AtomicReference<>();
        AtomicInteger result = new AtomicInteger(-1);
        // The whole sequence runs inside one event-thread task. The timer can only fire while
        // showModal is running there, so the dialog's modal loop has to keep dispatching events.
        SwingUtilities.invokeAndWait(() -> {
            dialog.set(new BendingPatternCreationDialog(null, List.of()));
            // the user closes the window with its title-bar button once it shows
            Timer closer = new Timer(200, e -> {
                // The timer repeats every 200 ms until it is stopped, so it waits until the dialog
                // is actually on screen before closing it.
                if (dialog.get().isShowing()) {
                    dialog.get().dispatchEvent(new WindowEvent(dialog.get(), WindowEvent.WINDOW_CLOSING));
                }
            });
            closer.start();
            result.set(dialog.get().showModal());
            closer.stop();
            dialog.get().dispose();
        });
        assertEquals(2, result.get());
    }
}
