/*
 * Lays out five tool containers around a BorderLayout panel: west and east are single-column,
 * north and south are single-row, and the center holds at most ten by ten. onDisplay, called once
 * tools are in place, attaches each container that has tools and no parent yet, so repeated calls
 * never add a container twice. clear empties both the panel and every container, so a later
 * onDisplay attaches them again.
 */
package com.melrivel.viewer.tools;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PluginViewer {
    private final JPanel view = new JPanel(new BorderLayout());
    /**
     * When true, onDisplay makes the panel and each newly attached container non-opaque.
     */
    private boolean transparentBackground;
    private final ToolContainer centerPluginView;
    private final ToolContainer westPluginView = new ToolContainer();
    private final ToolContainer eastPluginView;
    private final ToolContainer southPluginView;
    private final ToolContainer northPluginView;

    public PluginViewer() {
        westPluginView.setMaxNumberColumns(1);
        // Integer.MAX_VALUE leaves the row count unbounded for a one-column strip.
        westPluginView.setMaxNumberRows(Integer.MAX_VALUE);
        eastPluginView = new ToolContainer();
        eastPluginView.setMaxNumberColumns(1);
        eastPluginView.setMaxNumberRows(Integer.MAX_VALUE);
        southPluginView = new ToolContainer();
        southPluginView.setMaxNumberColumns(Integer.MAX_VALUE);
        southPluginView.setMaxNumberRows(1);
        northPluginView = new ToolContainer();
        northPluginView.setMaxNumberColumns(Integer.MAX_VALUE);
        northPluginView.setMaxNumberRows(1);
        centerPluginView = new ToolContainer();
        centerPluginView.setMaxNumberColumns(10);
        centerPluginView.setMaxNumberRows(10);

    }

    public void onDisplay() {
        
        
        // The panel's opacity is reapplied on every call, but a container's opacity is set only
        // when it is attached.
        view.setOpaque(!transparentBackground);
        
        if (needToAddPluginView(westPluginView)) {
            addPluginView(westPluginView, "West");
        }
        if (needToAddPluginView(eastPluginView)) {
            addPluginView(eastPluginView, "East");
        }
        if (needToAddPluginView(southPluginView)) {
            addPluginView(southPluginView, "South");
        }
        if (needToAddPluginView(northPluginView)) {
            addPluginView(northPluginView, "North");
        }
        if (needToAddPluginView(centerPluginView)) {
            addPluginView(centerPluginView, "Center");
        }
    }

    private void addPluginView(ToolContainer toolContainer, String borderLayout) {
        toolContainer.revalidate();
        toolContainer.getComponent().setOpaque(!transparentBackground);
        view.add(toolContainer.getComponent(), borderLayout);
    }

    /**
     * The parent check keeps a container from being added twice. A container with no tools stays
     * detached, so its border region takes no space.
     */
    private boolean needToAddPluginView(ToolContainer toolContainer) {
        return null != toolContainer.getComponent() && toolContainer.hasTools()  && null == toolContainer.getComponent().getParent();
    }

    public ToolContainer getCenterPluginView() {
        return centerPluginView;
    }

    public ToolContainer getWestPluginView() {
        return westPluginView;
    }

    public ToolContainer getEastPluginView() {
        return eastPluginView;
    }

    public ToolContainer getSouthPluginView() {
        return southPluginView;
    }

    public ToolContainer getNorthPluginView() {
        return northPluginView;
    }

    /**
     * After clear the containers have no parent, so tools added later appear on the next
     * onDisplay.
     */
    public void clear() {
    	view.removeAll();
    	centerPluginView.removeAll();
    	westPluginView.removeAll();
    	eastPluginView.removeAll();
    	northPluginView.removeAll();
    	southPluginView.removeAll();
    }

    /**
     * True only when none of the five containers has tools.
     */
    public boolean isEmpty() {
        return 
                !getCenterPluginView().hasTools() &&
                !getEastPluginView().hasTools() &&
                !getWestPluginView().hasTools() &&
                !getSouthPluginView().hasTools() &&
                !getNorthPluginView().hasTools();
    }

    public void repaint() {
        view.repaint();
    }

    public JPanel getComponent() {
        return view;
    }
  
    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }
    
}
