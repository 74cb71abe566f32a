/*
 * Sets an element's stroke colour from a stroke attribute by passing the value to
 * SVGColor.getProtoRGBColorStr.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.SVGColor;
import com.melrivel.io.svg.elements.SVGElement;

class SVGStrokeAttributeProcessor implements ISVGAttributeProcessor {

	public SVGStrokeAttributeProcessor() {
	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("stroke");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// Unlike fill, none gets no special case here; it goes to the converter as is.
		attributeOwner.setStrokeColor(SVGColor.getProtoRGBColorStr(attributeValue));

	}
}
