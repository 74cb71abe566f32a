/*
 * Callback that a visibility item calls with itself whenever its selection state changes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

public interface VisibilityMenuItemStateChangedListener {

	void onItemStateChanged(VisibilityMenuItem currentItem);

}
