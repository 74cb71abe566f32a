/*
 * Attribute type for width that only forwards name and value.
 */
package com.melrivel.io.svg.elements.attributes;

public class SVGWidthAttribute extends SVGAttribute {

	public SVGWidthAttribute(String name, String value) {
		super(name, value);
	}
}
