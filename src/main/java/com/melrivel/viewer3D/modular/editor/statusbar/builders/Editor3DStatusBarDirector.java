/*
 * Fills a builder's status bar: it asks the builder for the mode, hover, mouse position and root
 * entries, then adds each one to its own box on the bar the builder holds.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;

public class Editor3DStatusBarDirector {
    private final Editor3DStatusBarBuilder builder;

    public Editor3DStatusBarDirector(Editor3DStatusBarBuilder builder) {
        this.builder = builder;
    }

    /**
     * Builds all four entries first, then adds them in the order mode, hover, mouse position,
     * root. A null entry just leaves its box off the bar.
     */
    public void makeStatusBar() {
        Editor3DStatusBar statusBar = getStatusBar();
        StatusBarEntry modeEntry = builder.buildModeEntry();
        StatusBarEntry hoverThing3DEntry = builder.buildHoverThing3DEntry();
        StatusBarEntry mosuePositionEntry = builder.buildMousePositionEntry();
        StatusBarEntry rootThing3DNameEntry = builder.buildRootThing3DEntry();

        if (null != modeEntry) {
            statusBar.addModeEntryBox(modeEntry);
        }
        if (null != hoverThing3DEntry) {
            statusBar.addHoverThing3DEntryBox(hoverThing3DEntry);
        }
        if (null != mosuePositionEntry) {
            statusBar.addMousePositionEntryBox(mosuePositionEntry);
        }
        if (null != rootThing3DNameEntry) {
            statusBar.addRootThing3DNameEntryBox(rootThing3DNameEntry);
        }
    }

    /**
     * Returns whatever the builder holds, so the director never keeps a bar of its own.
     */
    public Editor3DStatusBar getStatusBar() {
        return builder.getStatusBar();
    }
}
