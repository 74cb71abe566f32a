/*
 * A layout manager that places each visible component after the previous one along one axis at its
 * preferred length, starting inside the insets. Its size methods sum lengths along the axis and
 * take the largest extent across it, adding the insets. The fill flag only changes the cross-axis
 * size used in layoutContainer.
 */
package com.melrivel.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays components out one after another along an axis (X_AXIS or Y_AXIS) at their preferred
 * sizes; with fill on, each also stretches across the container.
 */
public class RelativeLayout implements LayoutManager {

    /**
     * Only X_AXIS is tested, so any other axis value lays out vertically.
     */
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;

    private final int axis;
    /**
     * False until setFill is called; with false, a cross size is the preferred size clipped to the
     * space available.
     */
    private boolean fill;

    public RelativeLayout(int axis) {
        this.axis = axis;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    /**
     * Components are read from the parent on every call, so names and constraints are ignored.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    /**
     * Example on X_AXIS: preferred 50x20 and 30x40 with insets of 5 on every side give 90x50;
     * invisible components add nothing.
     */
    private Dimension size(Container parent, boolean preferred) {
        int along = 0;
        int across = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                along += axis == X_AXIS ? d.width : d.height;
                across = Math.max(across, axis == X_AXIS ? d.height : d.width);
            }
        }
        Insets in = parent.getInsets();
        return axis == X_AXIS ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
                : new Dimension(across + in.left + in.right, along + in.top + in.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // Space left across the axis once the insets are removed.
        int width = parent.getWidth() - in.left - in.right;
        int height = parent.getHeight() - in.top - in.bottom;
        int pos = axis == X_AXIS ? in.left : in.top;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                // Lengths are always the preferred ones, even when the container is smaller, so
                // later components can run past the far edge; minimum sizes only feed
                // minimumLayoutSize.
                Dimension d = c.getPreferredSize();
                if (axis == X_AXIS) {
                    // With 30 pixels of height and a preferred height of 40, the component gets
                    // 30, or the full height when fill is on.
                    c.setBounds(pos, in.top, d.width, fill ? height : Math.min(d.height, height));
                    pos += d.width;
                } else {
                    c.setBounds(in.left, pos, fill ? width : Math.min(d.width, width), d.height);
                    pos += d.height;
                }
            }
        }
    }
}
