/*
 * Attribute type for stroke-width; it only forwards name and value.
 */
package com.melrivel.io.svg.elements.attributes;

public class SVGStrokeWidthAttribute extends SVGAttribute {

	public SVGStrokeWidthAttribute(String name, String value) {
		super(name, value);
	}
}
