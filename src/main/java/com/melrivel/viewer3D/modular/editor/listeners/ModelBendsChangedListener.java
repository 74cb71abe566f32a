/*
 * Single-method callback that passes a ModelBendsChangedActionEvent to whatever object implements
 * it.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.ModelBendsChangedActionEvent;

public interface ModelBendsChangedListener {
    void onModelBendsChanged(ModelBendsChangedActionEvent evt);
}
