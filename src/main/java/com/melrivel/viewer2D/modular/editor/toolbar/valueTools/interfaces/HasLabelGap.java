/*
 * Contract for elements whose label gap is set from a double and read as a Value.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.Value;

public interface HasLabelGap {
	Value getLabelGap();
	public void setLabelGap(double gap);
}
