/*
 * Contract for elements whose label font is read and set by size, family and style, and obtained
 * as one Font.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.Value;

import java.awt.Font;

public interface HasLabelFont {
	Value getFontSize();
	void setFontSize(Double size);
	void setFontSize(Integer size);

	String getFontFamily();
	void setFontFamily(String family);

	void setFontStyle(int valueOf);
	int getFontStyle();

	Font getFont();
}
