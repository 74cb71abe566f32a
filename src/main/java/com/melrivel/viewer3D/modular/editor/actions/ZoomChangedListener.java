/*
 * Callback for a changed zoom notch count or a zoom reset.
 */
package com.melrivel.viewer3D.modular.editor.actions;

public interface ZoomChangedListener {

	public void onZoomNotchesChanged(int zoomNotches);
	public void onZoomReset();
}
