/*
 * Pairs a placement value with the list of plugin tools to show there. Both fields carry
 * persistence annotations, and the list's element type is given as PluginTool. addPlugin skips
 * null and duplicates, while setPlugins replaces the list as given.
 */
package com.melrivel.viewer.tools;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

@Persist
public class PluginsPlacement<PluginControlType extends PluginController> {
    @Persist
    private Viewer.PLUGIN_PLACEMENT placement;

    @PersistList(argType=PluginTool.class)
    private List<PluginTool<ActionEvent, PluginControlType>> plugins = new ArrayList<>();

    public PluginsPlacement() {}

    public Viewer.PLUGIN_PLACEMENT getPlacement() {
        return this.placement;
    }

    public void setPlacement(Viewer.PLUGIN_PLACEMENT placement) {
        this.placement = placement;
    }

    public List<PluginTool<ActionEvent, PluginControlType>> getPlugins() {
        return this.plugins;
    }

    public void addPlugin(PluginTool<ActionEvent, PluginControlType> plugin) {
        if (null != plugin && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public void setPlugins(List<PluginTool<ActionEvent, PluginControlType>> plugins) {
        this.plugins = plugins;
    }

    /**
     * The placement must be set before this is called, since equals is invoked on the field.
     */
    public boolean isFor(Viewer.PLUGIN_PLACEMENT placement) {
        return this.placement.equals(placement);
    }

}
