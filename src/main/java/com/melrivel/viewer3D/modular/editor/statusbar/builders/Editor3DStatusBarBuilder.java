/*
 * Supplies one placeholder entry for each of the four status bar boxes, plus the status bar they
 * go into; Editor3DStatusBarDirector leaves out any box whose entry comes back null.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;

public interface Editor3DStatusBarBuilder {

    public StatusBarEntry buildModeEntry();

    public StatusBarEntry buildMousePositionEntry();

    public StatusBarEntry buildRootThing3DEntry();

    public StatusBarEntry buildHoverThing3DEntry();

    public Editor3DStatusBar getStatusBar();
}
