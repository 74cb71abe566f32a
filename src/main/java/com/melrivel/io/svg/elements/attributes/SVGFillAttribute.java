/*
 * Attribute type for fill that only forwards name and value.
 */
package com.melrivel.io.svg.elements.attributes;

public class SVGFillAttribute extends SVGAttribute {

	public SVGFillAttribute(String name, String value) {
		super(name, value);
	}
}
