/*
 * Builds the Swing panel for a viewer out of a PluginViewer, which has edge and center regions,
 * plus optional tabbed plugins. Plugins are queued with addTabbedPlugin, and display then chooses
 * the layout. With no tabbed plugins, the PluginViewer fills the center of mainViewer. Otherwise a
 * tabbed pane takes the center, with the PluginViewer as its first tab and one tab after it for
 * each queued plugin. clear empties every container, so the next display rebuilds from scratch.
 */
package com.melrivel.viewer.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class Viewer implements PluginTool<ActionEvent, PluginController> {
    public enum PLUGIN_PLACEMENT {
        WEST, EAST, CENTER, SOUTH, NORTH, TABBED
    }
    
    //<editor-fold defaultstate="collapsed" desc="Properties and Setup">
    protected JPanel mainViewer = new JPanel(new BorderLayout());
    /**
     * Created once, and attached to mainViewer by display only when at least one tabbed plugin
     * exists.
     */
    private final JTabbedPane tabbedPluginView;
    /**
     * Plugins waiting for or given a tab; null and entries already present by equals are kept out.
     */
    private final List<PluginTool> tabbedPlugins;

    protected final PluginViewer pluginView = new PluginViewer();

    //Set by the controller that owns this viewer
    protected PluginController controller;
    
    public Viewer() {
        tabbedPluginView = new JTabbedPane();
        tabbedPlugins = new ArrayList<>();
        
        // Center and south regions stretch their tools both ways with weights and no filler or
        // spacer, so a main view set there fills the space.
        final ToolContainerGridBagLayout centerLayout = pluginView.getCenterPluginView().getLayout();
        centerLayout.setUseFiller(false);
        centerLayout.setUseSpacer(false);
        centerLayout.setUseWeights(true);
        centerLayout.setFill(GridBagConstraints.BOTH);
        
        final ToolContainerGridBagLayout southLayout = pluginView.getSouthPluginView().getLayout();
        southLayout.setUseFiller(false);
        southLayout.setUseSpacer(false);
        southLayout.setUseWeights(true);
        southLayout.setFill(GridBagConstraints.BOTH);
    }

    public void clear() {
        mainViewer.removeAll();
        pluginView.clear();
        tabbedPluginView.removeAll();
        tabbedPlugins.clear();
    }
    
    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(mainViewer);
    }
    
    public void addTabbedPlugin(final PluginTool plugin) {
        if (null != plugin && !tabbedPlugins.contains(plugin)) {
            tabbedPlugins.add(plugin);
        }
    }
    
    public PluginViewer getBottomLayerPluginView() {
        return pluginView;
    }
//</editor-fold>

    public void onDisplay() {
        display();
    }

    private void display() {
        if (!pluginView.isEmpty()) {
            pluginView.onDisplay();
        }
        
        if (!tabbedPlugins.isEmpty()) {
            if (null == tabbedPluginView.getParent()) {
                mainViewer.add(tabbedPluginView, BorderLayout.CENTER);
            }
            
            // The viewer's own regions get the first tab, titled with the runtime subclass's
            // simple name, so a subclass MyViewer shows a tab named MyViewer.
            if (!hasTab(getClass().getSimpleName())) {
                tabbedPluginView.addTab(getClass().getSimpleName(), pluginView.getComponent());
            }
            
            tabbedPlugins.forEach((plugin) -> {
                addPluginTabIfNeeded(plugin);
            });
        } else if (null == pluginView.getComponent().getParent()) {
            mainViewer.add(pluginView.getComponent(), BorderLayout.CENTER);
        }
        
        // Components may have been added since the last layout, so revalidate recomputes it and
        // repaint redraws.
        mainViewer.revalidate();
        mainViewer.repaint();
    }
    
    private void addPluginTabIfNeeded(final PluginTool plugin) {
        final Component pluginComponent = plugin.getComponent();
        final String tabName = plugin.getClass().getSimpleName();
        
        // Tabs are matched by title only, so two distinct plugins of the same class share one tab
        // and the second is never shown.
        if (hasTab(tabName)) {
            return;
        }
        
        tabbedPluginView.addTab(tabName, pluginComponent);
    }

    private boolean hasTab(final String tabName) {
        for (int i = 0; i < tabbedPluginView.getTabCount(); ++i) {
            if (tabbedPluginView.getTitleAt(i).equals(tabName)) {
                return true;
            }
        }
        
        return false;
    }

    public void onReshape() {
    }

    @Override
    public JComponent getComponent() {
        return mainViewer;
    }

    @Override
    public void register(PluginController controller) {
    }

    public boolean isEmpty() {
        return pluginView.isEmpty();
    }

    public void repaint() {
        mainViewer.revalidate();
        mainViewer.repaint();
    }

    public void setName(String name) {
        mainViewer.setName(name);
        tabbedPluginView.setName(name);
    }

    public void setMainView(final JComponent mainView) {
        final ToolContainer container = getBottomLayerPluginView().getCenterPluginView();
        
        // Drops whatever tools the center held before wrapping mainView as the single tool, so the
        // center shows only the latest view.
        container.removeAll();
        container.addTool(() -> mainView);
        container.revalidate();
    }

    public PluginController getController() {
        return controller;
    }

    public void setController(PluginController controller) {
        this.controller = controller;
    }
}
