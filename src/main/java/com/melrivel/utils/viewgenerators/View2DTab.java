/*
 * A Swing panel that shows one View2DPanel per View2D in a grid and keeps those panels so the
 * caller can later collect the images of the ones marked selected. The constructor stores its
 * inputs, sets a GridBagLayout and then fills the grid. The column count is how many tiles the
 * size of the first view fit across the container width.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class View2DTab extends JPanel {

    /**
     * Kept in the same order as views, which is also grid order, row by row.
     */
    private final List<View2DPanel> viewPanels;

    private final ViewState.RENDER_MODE renderMode;

    private final List<View2D> views;

    private final int containerWidth;

    public View2DTab(ViewState.RENDER_MODE renderMode, List<View2D> views, int containerWidth) {
        super();

        this.renderMode = renderMode;
        this.views = views;
        this.containerWidth = containerWidth;

        this.setLayout(new GridBagLayout());
        this.setVisible(true);

        viewPanels = new ArrayList<>();

        addComponents();
    }

    private void addComponents() {
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 5, 5);
        c.gridwidth = 1;
        c.gridheight = 1;

        // Cell position; x wraps to 0 and y advances once a row holds numPerRow panels.
        int x = 0;
        int y = 0;
        // When this is 0, ++x never equals it, so every panel stays on row 0.
        final int numPerRow = getNumImagesPerRow();
        for (final View2D view : views) {
            c.gridx = x;
            c.gridy = y;
            final View2DPanel viewPanel = new View2DPanel(view);
            viewPanels.add(viewPanel);
            add(viewPanel, c);
            // adjust to the next square on the grid.
            if (++x == numPerRow) {
                x = 0;
                ++y;
            }
        }
    }

    private int getNumImagesPerRow() {
        // Only the first view's size is measured, so every tile is assumed to be that size.
        if (!views.isEmpty()) {
            final View2D view = views.get(0);
            final double d = Math.max(view.getWidth(), view.getHeight()); // we want all tiles to fit
            // Example: width 1000 and a 300x200 view give 1000 / 300 = 3.33, floored to 3 per row.
            return (int) Math.floor(containerWidth / d);
        }
        return 0;
    }

    public ViewState.RENDER_MODE getRenderMode() {
        return renderMode;
    }

    /**
     * Returns images in grid order, or an empty list when nothing is selected.
     */
    public List<BufferedImage> getSelectedViews() {
        final List<BufferedImage> selectedViews = new ArrayList<>();
        for (final View2DPanel viewPanel : viewPanels) {
            if (viewPanel.isSelected()) {
                selectedViews.add(viewPanel.getView2D().getView());
            }
        }
        return selectedViews;
    }
}
