/*
 * Callback invoked with a Selectable2D that has been added.
 */
package com.melrivel.viewer2D;

import com.melrivel.things.thing2d.draggable.Selectable2D;

public interface ISelectable2DAdded {
	public void onAdded(Selectable2D selectable);
}
