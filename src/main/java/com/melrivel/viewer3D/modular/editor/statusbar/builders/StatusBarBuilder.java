/*
 * Default builder that gives every status bar box a "No ..." text entry. The entries it returns
 * are not added to the bar here; Editor3DStatusBarDirector adds them.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;

public class StatusBarBuilder implements com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarBuilder {
    /**
     * One bar is created for each builder. getStatusBar returns this same instance on every call,
     * so the entries the director adds stay on it.
     */
    private final Editor3DStatusBar statusBar = new Editor3DStatusBar();

    public StatusBarBuilder() {

    }

    @Override
    public StatusBarEntry buildModeEntry() {
        return new StatusBarEntry("No Mode");
    }

    @Override
    public StatusBarEntry buildMousePositionEntry() {
        return new StatusBarEntry("No Mouse Position");
    }

    @Override
    public StatusBarEntry buildRootThing3DEntry() {
        return new StatusBarEntry("No Root Thing3D");
    }

    @Override
    public StatusBarEntry buildHoverThing3DEntry() {
        return new StatusBarEntry("No Hover Thing3D");
    }

    @Override
    public Editor3DStatusBar getStatusBar() {
        return statusBar;
    }
}
