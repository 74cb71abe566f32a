/*
 * Copies a font-family attribute value, matched case-insensitively, onto the element unchanged.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

class SVGFontFamilyAttributeProcessor implements ISVGAttributeProcessor {

	public SVGFontFamilyAttributeProcessor() {
	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("font-family");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// The whole value is stored as one string, so a list like serif, sans-serif is not split.
		attributeOwner.setFontFamily(attributeValue);
	}
}
