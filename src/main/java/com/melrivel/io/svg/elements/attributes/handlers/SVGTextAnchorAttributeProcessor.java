/*
 * Passes a text-anchor attribute value, matched case-insensitively, straight to the element's text
 * anchor setter.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

class SVGTextAnchorAttributeProcessor implements ISVGAttributeProcessor {

	public SVGTextAnchorAttributeProcessor() {
	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("text-anchor");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// The value is not checked against start, middle or end; any string is stored.
		attributeOwner.setTextAnchor(attributeValue);
	}
}
