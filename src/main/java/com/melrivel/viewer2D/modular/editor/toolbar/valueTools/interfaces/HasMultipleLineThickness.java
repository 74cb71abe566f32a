/*
 * Contract for elements whose inner arc line thickness and tick thickness are set separately from
 * doubles, each read back as a Value.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.Value;

public interface HasMultipleLineThickness {
	Value getInnerArcLineThickness();
	void setInnerArcLineThickness(double lineThickness);

	Value getTickThickness();
	void setTickThickness(double lineThickness);
}
