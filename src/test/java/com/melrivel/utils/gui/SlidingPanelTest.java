/*
 * Checks that a SlidingPanel with an inverted slide, anchored to a button in a layered pane, ends
 * up visible after being shown, with its bottom edge on the anchor's top edge, and ends up hidden
 * after being hidden.
 */
package com.melrivel.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SlidingPanelTest {

    @Test
    void anInvertedPanelSlidesUpAboveItsAnchorStaysShownAndSlidesAwayAgain() throws Exception {
        JLayeredPane pane = new JLayeredPane();
        pane.setSize(400, 400);
        JButton anchor = new JButton("Axis");
        anchor.setBounds(10, 200, 60, 20);
        pane.add(anchor);
        SlidingPanel panel = new SlidingPanel(anchor, pane);
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(80, 50));
        content.setSize(80, 50);
        panel.add(content);
        pane.add(panel, JLayeredPane.MODAL_LAYER);
        panel.setInvertSlider(true);

        SwingUtilities.invokeAndWait(() -> panel.setVisible(true));
        Thread.sleep(1000);
        // The one-second sleep lets the slide finish. This empty task then runs only after any
        // work the slide queued on the event thread, so the checks below read the final state.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(panel.isVisible(), "the panel was hidden again by its own slide");
        // it ends just above the anchor, its bottom edge on the anchor's top edge
        assertEquals(anchor.getY(), panel.getY() + panel.getHeight());

        SwingUtilities.invokeAndWait(() -> panel.setVisible(false));
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(panel.isVisible());
    }
}
