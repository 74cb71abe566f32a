package com.melrivel.io.svg.elements.attributes.handlers;

import com.melrivel.io.svg.elements.SVGElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utility class to handle all SVG attributes.
 * We can use the Chain of Responsibility pattern to handle SVG attributes. All the attribute processors will be
 * put in a collection, and the adequate ones can process. Each processor will know if it can process a particular
 * attribute or not.
 */
public class SVGAttributeHelper {

	/**
	 * Every processor whose canProcess matches an attribute name runs, in this list order, so a
	 * name claimed by two processors is applied twice.
	 */
	public static final List<ISVGAttributeProcessor> SVG_PRESENTATION_ATTRIBUTE_PROCESSORS = new ArrayList<>();

	static {
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGFillAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGStrokeWidthAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGStrokeAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGTextAnchorAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGFontSizeAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGFontFamilyAttributeProcessor());
		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.add(new SVGStyleAttributeProcessor());
	}

	/**
	 * Read the attributes from the SVG element
	 * @param svgElement1 This object contains all the supported SVG elements. It will be modified according
	 *    to the attributes that have been read.
	 * @param svgElement The original DOM element. It contains all the information about the shape that needs to be
	 *    converted.
	 */
	public static void processAttributes(SVGElement svgElement1, Element svgElement) {
		// Presentation attributes run before the transform, so colours and widths are set before
		// any transforms are added.
		processPresentationAttributes(svgElement1, svgElement);
		processTransformAttribute(svgElement1, svgElement);
	}

	private static void processTransformAttribute(SVGElement svgElement1, Element originalDOMElement) {
		SVGElementTransformHandler.handleElement(svgElement1, originalDOMElement);
	}

	private static void processPresentationAttributes(SVGElement svgElement, Element originalDOMElement) {

		NamedNodeMap attrMap = originalDOMElement.getAttributes();
		int length = attrMap.getLength();
		// Each attribute is offered to the whole processor list; names no processor accepts are
		// ignored.
		for (int i = 0; i < length; i++) {
			Node attrNode = attrMap.item(i);
			handleAttributeNode(svgElement, attrNode);
		}
	}

	private static void handleAttributeNode(SVGElement svgElement, Node attributeNode) {
		String name = attributeNode.getNodeName();
		String value = attributeNode.getNodeValue();

		SVG_PRESENTATION_ATTRIBUTE_PROCESSORS.stream()
				.filter(processor -> processor.canProcess(name))
				.forEach(processor -> processor.process(svgElement, value));
	}
}
