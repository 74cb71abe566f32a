/*
 * Attribute type for stroke that only forwards name and value.
 */
package com.melrivel.io.svg.elements.attributes;

public class SVGStrokeAttribute extends SVGAttribute {

	public SVGStrokeAttribute(String name, String value) {
		super(name, value);
	}

}
