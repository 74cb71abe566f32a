/*
 * Keeps a list of layer names to ignore, rejecting nulls and duplicates added through the add
 * methods, plus the name of the current layer.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import java.util.ArrayList;
import java.util.List;

public class LayersManager {
    private final List<String> ignoredLayers = new ArrayList<>();
    private String currentLayer;

    /**
     * Returns the live list, so edits made through it skip the null and duplicate checks.
     */
    public List<String> getIgnoredLayers() {
        return ignoredLayers;
    }

    public void addIgnoredLayer(String layer) {
        if (null != layer) {
            if (!ignoredLayers.contains(layer)) {
                ignoredLayers.add(layer);
            }
        }
    }

    public void addIgnoredLayers(List<String> layers) {
        for (String layer : layers) {
            addIgnoredLayer(layer);
        }
    }

    public String getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(String newCurrentLayer) {
        currentLayer = newCurrentLayer;
    }
}
