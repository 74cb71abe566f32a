package com.melrivel.io.svg;

import com.melrivel.io.svg.elements.SVGContainerElement;
import com.melrivel.io.svg.elements.SVGElement;
import com.melrivel.io.svg.elements.SVGTextContainer;
import com.melrivel.io.svg.elements.SVGTspanElement;
import com.melrivel.io.svg.elements.handlers.SVGElementHandler;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.dialogs.status.StatusCollector;

import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVGProcessor {
	private final SVGContainerElement svgContainer = new SVGContainerElement();
	private final IStatusCollector collector;

	/**
	 * Reads only the root element's properties; its children are walked in
	 * processContainerChildren.
	 */
	private SVGProcessor(Document svgDocument) {
		svgContainer.processProperties(svgDocument.getDocumentElement());
		collector = new StatusCollector();
	}

	/**
	 * Process an XML document that contains SVG
	 *
	 * @param svgDocument
	 * @return an SVGElement if processed correctly
	 */
	public static Optional<SVGContainerElement> processSVGDocument(Document svgDocument) {
		//Check if we have valid document provided
		if (null != svgDocument) {
			SVGProcessor processor = new SVGProcessor(svgDocument);
			processor.processContainerChildren(svgDocument.getDocumentElement());
			// svgContainer is final and never null, so a non-null document always gives a present
			// result.
			return Optional.ofNullable(processor.svgContainer);
		} else {
			return Optional.empty();
		}
	}

	private void processContainerChildren(final Node node) {
		final NodeList childNodes = node.getChildNodes();
		if (childNodes.getLength() > 0) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				final Node n = childNodes.item(i);
				//Make sure the current node is a document Element
				if (n instanceof Element && n.getNodeType() != Node.TEXT_NODE) {
					this.processNodeChildren(n, svgContainer);
				}
			}
		}
	}

	private void processNodeChildren(final Node node, final SVGElement parent) {
		// A node with no handler and no text-container parent is skipped together with its whole
		// subtree.
		processANode(node, parent)
			.ifPresent(child -> {
				parent.addChild(child);//Add node to parent
				//Add child nodes
				final NodeList childNodes =node.getChildNodes();
				// Recurses for every child node, text included, so deep nesting grows the call
				// stack.
				for(int i = 0; i < childNodes.getLength(); i ++){
					final Node cn = childNodes.item(i);
					processNodeChildren(cn, child);
				}
			});
	}

	public static Optional<SVGElement> processANode(Node n, SVGElement parent) {
		//Check to see if can use a ElementHandler that exists
		if (n instanceof Element) {
			Element eles = (Element) n;
			// The first handler that accepts the element wins, so the order of
			// SVG_ELEMENT_HANDLERS matters.
			for (SVGElementHandler elementHandler : SVGReader_v1.SVG_ELEMENT_HANDLERS) {
				if (elementHandler.canHandle(eles)) {
					return Optional.of(elementHandler.makeSVGElement(eles, parent));
				}
			}
		}
		//Else check if this is a text element
		if (parent instanceof SVGTextContainer && n.getNodeValue() != null) {
			String s = n.getNodeValue();
			//Process the text from the file, so we get expected results
			s = consolidateText(s);
			return Optional.of(new SVGTspanElement(s, (SVGTextContainer) parent));
		}

		//If we get here, just return empty
		return Optional.empty();
	}

	public static String consolidateText(String src) {
		//This function is used to re organize the text element
		//values to reflect how the browser would render them
		String[] textChars = src.split("");
		StringBuilder newStr = new StringBuilder();
		//Combine the characters
		for (String s : textChars) {
			switch (s) {
				case "\n":
					//New lines are dropped
					break;
				case "\t":
					newStr.append(" ");
					break;
				default:
					newStr.append(s);
					break;
			}
		}
		//Replace all multiple spaces
		return newStr.toString().replaceAll("[ ]+", " ");
	}
}
