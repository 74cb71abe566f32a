/*
 * Callback invoked with a Selectable2D that has been removed.
 */
package com.melrivel.viewer2D;

import com.melrivel.things.thing2d.draggable.Selectable2D;

public interface ISelectable2DRemoved {
	public void onRemoved(Selectable2D selectable);
}
