/*
 * Attribute type for height that only forwards name and value.
 */
package com.melrivel.io.svg.elements.attributes;

public class SVGHeightAttribute extends SVGAttribute {

	public SVGHeightAttribute(String name, String value) {
		super(name, value);
	}
}
