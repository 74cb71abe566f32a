/*
 * Keeps a panel filling its layered pane: on each resize, the panel is set to the pane's full size
 * at the origin, and both are revalidated.
 */
package com.melrivel.viewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

class LayerPaneResizer
        extends ComponentAdapter {
    private final JPanel mainPane;
    private final JLayeredPane lpane;

    public LayerPaneResizer(JPanel mainPane, JLayeredPane lpane) {
        this.mainPane = mainPane;
        this.lpane = lpane;
    }

    @Override
    public void componentResized(ComponentEvent ce) {
        mainPane.setBounds(0, 0, lpane.getWidth(), lpane.getHeight());
        mainPane.revalidate();
        lpane.revalidate();
    }
}
