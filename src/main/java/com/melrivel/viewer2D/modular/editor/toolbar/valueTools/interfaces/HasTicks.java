/*
 * Contract for elements whose tick length and tick count are each set from a double and read back
 * as a Value.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.Value;

public interface HasTicks {
	Value getTickLength();
	void setTickLength(double length);

	Value getNumOfTicks();
	void setNumOfTicks(double numOfTicks);
}
