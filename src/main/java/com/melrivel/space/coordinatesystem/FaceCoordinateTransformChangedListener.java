/*
 * Callback that receives the changed ToViewCoordinateTransform when a listener is notified.
 */
package com.melrivel.space.coordinatesystem;

import com.melrivel.utils.listeners.DesignerListener;

public interface FaceCoordinateTransformChangedListener extends DesignerListener {
	void onFCTChanged(ToViewCoordinateTransform fct);
}
