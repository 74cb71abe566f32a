/*
 * Callback that receives the new root Thing when the editor's root changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.things.Thing;

public interface EditorRootThingChangedListener {

    void onRootThingChanged(Thing rootThing);

}
