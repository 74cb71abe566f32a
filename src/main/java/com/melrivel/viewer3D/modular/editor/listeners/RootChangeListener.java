/*
 * Single-method callback receiving a RootThingChangeActionEvent through onRootThing3DChange.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;

public interface RootChangeListener {
    void onRootThing3DChange(RootThingChangeActionEvent evt);
}
