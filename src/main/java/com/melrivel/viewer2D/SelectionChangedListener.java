/*
 * Callback receiving the SelectionManager whose selection changed.
 */
package com.melrivel.viewer2D;

public interface SelectionChangedListener {
	void onSelectionChanged(SelectionManager manager);
}
