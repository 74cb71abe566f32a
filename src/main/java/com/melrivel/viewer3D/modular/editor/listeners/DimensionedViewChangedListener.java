/*
 * Single-method callback that hands a DimensionedViewChangedActionEvent to whatever object
 * implements it.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.DimensionedViewChangedActionEvent;

public interface DimensionedViewChangedListener {
    void onViewsChanged(DimensionedViewChangedActionEvent evt);
}
