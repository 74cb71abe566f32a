package com.melrivel.viewer.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller that plugins register with: each added plugin is kept and attaches itself to this
 * controller.
 */
public abstract class PluginController {

    private final List<Plugin> plugins = new ArrayList<>();

    /**
     * Null and already added plugins are ignored.
     */
    public void addPlugin(Plugin plugin) {
        if (null != plugin && !plugins.contains(plugin)) {
            plugins.add(plugin);
            // register runs only for a plugin that is new to the list, and only after it has been
            // added.
            plugin.register(this);
        }
    }
}
