/*
 * JPanel holding a row of components. The no-argument form aligns them right, and the list form
 * aligns them leading, fixes the preferred size at 900 by 70 and adds each component in order.
 */
package com.melrivel.library;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Toolbar panel that lays out a row of Components
 */

public class ToolBar extends JPanel{

    public ToolBar()
    {
        super(new FlowLayout(FlowLayout.RIGHT));
    }

    public ToolBar(ArrayList<Component> comps)
    {
        super(new FlowLayout(FlowLayout.LEADING));
        setPreferredSize(new Dimension(900,70));
        for (Component c : comps)
            add(c);
    }

    public void RefreshTools(ArrayList<Component> comps)
    {
        invalidate();
        repaint();
        // Lays the panel out immediately instead of waiting for the next validation.
        getLayout().layoutContainer(this);
    }
}
