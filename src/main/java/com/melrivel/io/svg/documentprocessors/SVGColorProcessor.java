/*
 * Replaces color values in a DOM document with the color that ProtoSilkColor.getNearest picks.
 * processDocument visits every element: image elements go to SVGImageElementColorProcessor, and
 * for any other element each attribute is examined. A style attribute is split into declarations
 * whose values are converted one by one, while any other attribute except id and class is
 * converted as a whole. Values that ColorConverter does not recognise keep their text.
 */
package com.melrivel.io.svg.documentprocessors;

import com.melrivel.io.svg.color.ColorConverter;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVGColorProcessor {

    public static void processDocument(Document doc) {
        // The '*' tag matches elements at any depth, so nested elements are reached without
        // recursion; only attribute values change, so the live list keeps its length.
        NodeList nodes = doc.getElementsByTagName("*");

        int nodesLength = nodes.getLength();
        for (int i = 0; i < nodesLength; i++) {
            processNode(nodes.item(i));
        }
    }

    private static void processNode(Node node) {
        if (node instanceof Element) {
            Element element = (Element) node;
            // Only the unprefixed name matches; an image's colors live inside its data URI, not in
            // its attributes.
            if (element.getNodeName().equals("image")) {
                SVGImageElementColorProcessor.Process(element);
            } else {
                processElement(element);
            }
        }
    }

    private static void processElement(Element element) {
        NamedNodeMap nnm = element.getAttributes();

        int mapLength = nnm.getLength();
        for (int i = 0; i < mapLength; i++) {
            processAttribute(nnm.item(i));
        }
    }

    private static void processAttribute(Node attribute) {
        String attributeName = attribute.getNodeName();
        if (attributeName.equals("style")) {
            processStyleAttribute(attribute);
        } else if (!attributeName.equals("id") && !attributeName.equals("class")) {
            // every non-style attribute other than id and class is tried as a color value
            String attributeValue = attribute.getNodeValue();
            Optional<Color> parsedColor = ColorConverter.convert(attributeValue);
            if (parsedColor.isPresent()) {
                processParsedColor(parsedColor.get(), attribute);
            }
        }
    }

    private static void processStyleAttribute(Node attribute) {
        String newAttrValue = "";
        String attrValue = attribute.getNodeValue();
        // For 'fill: red; stroke:none;' this yields 'fill: red' and 'stroke:none'; split drops
        // trailing empty pieces, and the limit of 2 below keeps any later colons in the value.
        String[] styles = attrValue.split("\\s*;\\s*");
        for (String style : styles) {
            String[] styleTokens = style.split("\\s*:\\s*", 2);
            // A declaration without ':' has only one token and is kept as it is.
            if (styleTokens.length < 2) {
                // Empty pieces, e.g. from ';;', add nothing.
                newAttrValue += style.isEmpty() ? "" : style + ";";
                continue;
            }
            String styleName = styleTokens[0];
            String styleValue = styleTokens[1];
            newAttrValue += styleName + ":";

            Optional<Color> parsedColor = ColorConverter.convert(styleValue);
            if (parsedColor.isPresent()) {
                newAttrValue += getColorStringFromParsedColor(parsedColor.get());
            } else {
                newAttrValue += styleValue;
            }
            newAttrValue += ";";
        }

        // The rebuilt value drops the whitespace around ':' and ';' and ends each declaration with
        // ';'.
        attribute.setNodeValue(newAttrValue);
    }

    private static void processParsedColor(Color parsedColor, Node attribute) {
        String newColorAttributeVal = getColorStringFromParsedColor(parsedColor);

        attribute.setNodeValue(newColorAttributeVal);
    }

    private static String getColorStringFromParsedColor(Color parsedColor) {
        // Indices 0 to 2 hold red, green and blue.
        int[] closestColor = ProtoSilkColor.getNearest(parsedColor);
        return ColorSpaceHelper.getSVGColorString(closestColor[0], closestColor[1], closestColor[2]);
    }
}
