/*
 * Contract for handlers that claim attribute names, then apply each value to an element.
 */
package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

public interface ISVGAttributeProcessor {
	boolean canProcess(String attributeName);
	void process(SVGElement attributeOwner, String attributeValue);
}
