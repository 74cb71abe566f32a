/*
 * Selectable 3D things that report on-screen bounds and move by screen-space deltas through a
 * camera.
 */
package com.melrivel.things;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.geom.Rectangle2D;

public interface ScreenSelectable3D extends Selectable3D {
	boolean isRenderToScreen();

	Rectangle2D getScreenBounds();

	void moveScreenDelta(float x, float y, Camera camera);
}
