/*
 * Wraps a content component in a pane that scrolls only vertically and sits in the center of a
 * border layout. A toggle button is pinned to the top of a strip on the west side. The toggle
 * starts selected, so the content shows. Each click first flips the selection through the base
 * toggle's onClick. The anonymous override then shows or hides the pane to match and lays the
 * panel out again through refreshTool.
 */
package com.melrivel.utils.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A panel whose content a button at its side shows and hides; the content scrolls in its own pane.
 */
public class CustomCollapsiblePanel extends JPanel {

    private final JScrollPane collapsiblePane;
    private final CustomToggleButton toggleButton;

    public CustomCollapsiblePanel(String toggleImagePath, JComponent content) {
        super(new BorderLayout());
        // Horizontal scrolling is never offered, so the content must wrap or fit the width the
        // center region gives it.
        collapsiblePane = new JScrollPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        collapsiblePane.setBorder(BorderFactory.createEmptyBorder());
        collapsiblePane.setAlignmentX(Component.LEFT_ALIGNMENT);
        toggleButton = new CustomToggleButton() {
            @Override
            protected void onClick(MouseEvent e) {
                // The super call must run first because it flips the selection, so isSelected
                // already holds the new state when the pane's visibility is set.
                super.onClick(e);
                collapsiblePane.setVisible(isSelected());
                refreshTool();
            }
        };
        toggleButton.setforGroundDecorator(new CustomButtonImageDecorator(toggleImagePath));
        // Starting selected matches the pane, which a JScrollPane is by default: visible.
        toggleButton.setSelectedQuietly(true);
        toggleButton.setToolTipText("Show or hide");
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Placing the button NORTH inside its own BorderLayout panel keeps it at its preferred
        // height at the top instead of stretched down the side.
        buttonPanel.add(toggleButton, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.WEST);
        add(collapsiblePane, BorderLayout.CENTER);
    }

    public JScrollPane getCollapsiblePane() {
        return collapsiblePane;
    }

    /** Lays the panel out again after its content changed. */
    public void refreshTool() {
        // Revalidating the viewport as well as the panel makes the scroll pane recompute its view
        // size after the content changed.
        collapsiblePane.getViewport().revalidate();
        revalidate();
        repaint();
    }
}
