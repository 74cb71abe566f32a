/*
 * Shows a message with a null parent while a timer plays the user. Each tick records whether the
 * pane reports itself open while a JDialog is showing, then disposes every showing JDialog.
 * Afterwards the pane must have reported open during display and must say it has been shown
 * before.
 */
package com.melrivel.utils.dialogs.optionpane;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The pane the program shows its messages with; needs a display (xvfb-run).
 */
class DefaultOptionPaneTest {

    @Test
    void aMessageWithNoTitleIsShownUntilTheUserClosesIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DefaultOptionPane pane = new DefaultOptionPane();
        AtomicBoolean shownWhileOpen = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> {
            // the user reads the message and closes it
            Timer user = new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog) {
                        // The value is read before dispose, so it reflects the pane's state while
                        // the message is still up.
                        shownWhileOpen.set(pane.isOpen());
                        w.dispose();
                    }
                }
            });
            user.start();
            // The call blocks until the timer disposes the dialog, and runs on the event thread
            // through invokeAndWait.
            pane.showMessageDialog(null, "Users are not allowed to modify this cutout.");
            user.stop();
        });
        assertTrue(shownWhileOpen.get());
        assertTrue(pane.hasBeenShownBefore());
    }
}
