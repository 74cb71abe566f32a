/*
 * Callback taking a raw DesignerActionEvent for hover changes; Editor3DModeManager implements it
 * by forwarding the event to its current mode.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface HoverObjectChangedListener {
    void onHoverObjChanged(DesignerActionEvent evt);
}
