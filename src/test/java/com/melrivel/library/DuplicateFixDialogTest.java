/*
 * Checks that closing the duplicate-name dialog from its window frame counts as cancelling it.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

class DuplicateFixDialogTest {

    @Test
    void closingTheWindowCancelsTheRename() throws Exception {
        LibraryItem folder = new LibraryItem(new FileTreeCategory("personal library", "personal library"));
        DuplicateFixDialog dialog = new DuplicateFixDialog(new Thing2D("slot"), folder, null);
        // showNewDlg runs off the test thread, so the test can carry on while the dialog is up.
        Thread shown = new Thread(dialog::showNewDlg);
        shown.start();
        // Polls every 50 ms until the dialog shows. The thread-alive check ends the wait if
        // showNewDlg returns without ever showing it.
        while (!dialog.isShowing() && shown.isAlive()) {
            Thread.sleep(50);
        }

        // The close request is dispatched on the event dispatch thread, and invokeAndWait returns
        // only once it has been handled.
        EventQueue.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        // Waits at most ten seconds for showNewDlg to return.
        shown.join(10000);

        assertTrue(dialog.isCancelled());
    }
}
