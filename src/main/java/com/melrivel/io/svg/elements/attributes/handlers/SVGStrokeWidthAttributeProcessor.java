/*
 * Sets the element's stroke width from a stroke-width attribute.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

class SVGStrokeWidthAttributeProcessor implements ISVGAttributeProcessor {

	public SVGStrokeWidthAttributeProcessor() {
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// No unit conversion: 2 parses, while 2px makes Double.parseDouble throw
		// NumberFormatException to the caller.
		attributeOwner.setStrokeWidth(Double.parseDouble(attributeValue));

	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("stroke-width");
	}
}
