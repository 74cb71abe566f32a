/*
 * Sets an element's fill colour from a fill attribute, converting the value through
 * SVGColor.getProtoRGBColorStr.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.SVGColor;
import com.melrivel.io.svg.elements.SVGElement;

class SVGFillAttributeProcessor implements ISVGAttributeProcessor {

	public SVGFillAttributeProcessor() {
	}

	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("fill");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// A value of none, in any letter case, becomes white instead of being passed to the colour
		// converter.
		if (attributeValue.equalsIgnoreCase("none")) {
			attributeOwner.setFillColor(SVGColor.getProtoRGBColorStr("white"));
		} else {
			attributeOwner.setFillColor(SVGColor.getProtoRGBColorStr(attributeValue));
		}
	}
}
