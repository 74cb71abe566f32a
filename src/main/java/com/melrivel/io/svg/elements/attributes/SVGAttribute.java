package com.melrivel.io.svg.elements.attributes;

/**
 * An attribute of an SVG element: its name and its value as written.
 */
public abstract class SVGAttribute {

	/**
	 * Name and value are kept exactly as given, with no trimming or null check.
	 */
	private final String name;
	private final String value;

	public SVGAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
