package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.SVGColor;
import com.melrivel.io.svg.elements.SVGElement;

/**
 * The style might contain multiple properties. Each one of them will be processed individually.
 * Each style property is separated by ';'.
 * Each property has the format key:value.
 */
public class SVGStyleAttributeProcessor implements ISVGAttributeProcessor {
	@Override
	public boolean canProcess(String attributeName) {
		return attributeName.equalsIgnoreCase("style");
	}

	@Override
	public void process(SVGElement attributeOwner, String attributeValue) {
		// Whitespace around ';' is dropped, so "fill: red ; stroke:blue" splits into two clean
		// entries.
		String[] styles = attributeValue.split("\\s*;\\s*");
		for (String style : styles) {
			String[] styleTokens = style.split("\\s*:\\s*");
			// Empty entries, such as one after a trailing ';', and entries with no ':' are
			// skipped.
			if (styleTokens.length < 2) {
				continue;
			}
			String styleName = styleTokens[0];
			// Any text after a second ':' is discarded.
			String styleValue = styleTokens[1];
			if(styleName.equalsIgnoreCase("fill")) {
				// Unlike the plain fill attribute, "none" here is not turned into white.
				attributeOwner.setFillColor(SVGColor.getProtoRGBColorStr(styleValue));
			}
			if(styleName.equalsIgnoreCase("stroke-width")) {
				// A stroke-width with a unit suffix throws NumberFormatException and ends
				// processing of the rest of the style.
				attributeOwner.setStrokeWidth(Double.parseDouble(styleValue));
			}
			if(styleName.equalsIgnoreCase("stroke")) {
				attributeOwner.setStrokeColor(SVGColor.getProtoRGBColorStr(styleValue));
			}
		}
	}
}
