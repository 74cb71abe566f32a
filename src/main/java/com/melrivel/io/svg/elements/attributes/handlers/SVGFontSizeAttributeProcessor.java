/*
 * Sets the element's font size from a font-size attribute.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

class SVGFontSizeAttributeProcessor implements ISVGAttributeProcessor {

	public SVGFontSizeAttributeProcessor() {
	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("font-size");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// Double.parseDouble accepts only a bare number; a value with a unit such as 12px throws
		// NumberFormatException out of process.
		attributeOwner.setFontSize(Double.parseDouble(attributeValue));
	}
}
