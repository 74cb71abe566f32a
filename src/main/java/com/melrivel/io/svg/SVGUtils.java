package com.melrivel.io.svg;

import com.melrivel.io.svg.statuses.DigitalPrintTextSizeStatus;
import com.melrivel.io.svg.statuses.HasGradientsStatus;
import com.melrivel.io.svg.statuses.SilkscreenTextSizeStatus;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.svg.ISVGThing;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.utils.dialogs.status.IStatusable;

import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.commons.math3.util.Pair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Helpers for SVG documents: parsing and writing them, SVG lengths in inches, and what an imported
 * graphic holds (text sizes, gradients).
 */
public class SVGUtils {

    // SVG user units (px) per inch
    private static final double USER_UNITS_PER_INCH = 96.0;

    /**
     * Group 1 is the number, with optional sign, decimal part and exponent. Group 2 is the unit:
     * letters or %, possibly empty. Whitespace is allowed around and between them, so " 12 mm "
     * matches but "12mm2" does not.
     */
    private static final Pattern LENGTH = Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*([a-zA-Z%]*)\\s*");

    /**
     * Reads an SVG length, such as "12", "12px", "3mm" or "0.5in", as inches; a number with no
     * unit is in user units (96 to the inch). Text that is no length gives 0.
     */
    public static double convertToInches(String length) {
        if (length == null) {
            return 0.0;
        }
        Matcher matcher = LENGTH.matcher(length);
        // An empty string, which getAttribute returns for an absent attribute, fails to match and
        // gives 0.
        if (!matcher.matches()) {
            return 0.0;
        }
        double value = Double.parseDouble(matcher.group(1));
        // Units match in any case. px, %, em and any unknown unit fall to the default as user
        // units, so "50%" gives 50/96. For example, "3mm" is about 0.118 in, "12pt" about 0.167 in
        // and "96" is 1 in.
        switch (matcher.group(2).toLowerCase()) {
            case "in":
                return value;
            case "cm":
                return value / 2.54;
            case "mm":
                return value / 25.4;
            case "pt":
                return value / 72.0;
            case "pc":
                return value / 6.0;
            default:
                return value / USER_UNITS_PER_INCH;
        }
    }

    /**
     * Parses the text as an SVG document through Batik, so that it can be rendered.
     */
    public static Optional<Document> getBatikSVGDocument(String docString) {
        try {
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            // A null docString makes StringReader throw. That is caught, so null gives empty like
            // any parse error.
            return Optional.of(factory.createSVGDocument(null, new StringReader(docString)));
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", "Could not read the SVG document: " + ex.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Parses the text as a plain XML document.
     */
    public static Optional<Document> getXMLSVGDocument(String docString) {
        if (docString == null) {
            return Optional.empty();
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness gives elements a local name, which getElementsByTagNameNS with
            // "*" needs in order to find them.
            factory.setNamespaceAware(true);
            return Optional.of(factory.newDocumentBuilder().parse(new InputSource(new StringReader(docString))));
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", "Could not read the SVG document: " + ex.getMessage());
            return Optional.empty();
        }
    }

    public static Optional<Document> getDocumentCopy(SVGThing2D svgThing) {
        return svgThing.getDocumentCopy();
    }

    /**
     * @return the document as text, or an empty string when it cannot be written
     */
    public static String getStringFromDocument(Document doc) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // This only sets the encoding named in the XML declaration. The writer holds
            // characters, and the caller chooses how they become bytes.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", "Could not write the SVG document: " + ex.getMessage());
            // Callers that parse this again get an empty Optional from the empty text.
            return "";
        }
    }

    /**
     * The document's own rectangle in user units: its viewBox, else its x, y, width and height.
     */
    public static Rectangle2D getRect(Document doc) {
        Element root = doc.getDocumentElement();
        // getAttribute gives "" for a missing viewBox, so the root's x, y, width and height are
        // used instead.
        String viewBox = root.getAttribute("viewBox").trim();
        if (!viewBox.isEmpty()) {
            String[] box = viewBox.split("[\\s,]+");
            // A viewBox with other than four values falls back to the attributes. Four values with
            // one that is not a number throw NumberFormatException to the caller.
            if (box.length == 4) {
                return new Rectangle2D.Double(Double.parseDouble(box[0]), Double.parseDouble(box[1]),
                        Double.parseDouble(box[2]), Double.parseDouble(box[3]));
            }
        }
        // Each attribute is read as inches and scaled back to user units, so width="1in" gives 96
        // and width="10mm" about 37.8. A missing attribute gives 0.
        return new Rectangle2D.Double(
                convertToInches(root.getAttribute("x")) * USER_UNITS_PER_INCH,
                convertToInches(root.getAttribute("y")) * USER_UNITS_PER_INCH,
                convertToInches(root.getAttribute("width")) * USER_UNITS_PER_INCH,
                convertToInches(root.getAttribute("height")) * USER_UNITS_PER_INCH);
    }

    public static boolean hasGradientElements(Document doc) {
        // The NS lookups find elements in a namespace-aware document, and the plain ones find
        // elements in a document built without namespaces.
        return doc.getElementsByTagNameNS("*", "linearGradient").getLength() > 0
                || doc.getElementsByTagNameNS("*", "radialGradient").getLength() > 0
                || doc.getElementsByTagName("linearGradient").getLength() > 0
                || doc.getElementsByTagName("radialGradient").getLength() > 0;
    }

    /**
     * The statuses an imported graphic gets: one for gradients, and the silkscreen and digital
     * print text size checks of its smallest text.
     */
    public static List<IStatusable> getSVGImportStatuses(Document doc) {
        List<IStatusable> statuses = new ArrayList<>();
        if (hasGradientElements(doc)) {
            statuses.add(new HasGradientsStatus());
        }
        // Only the smallest text size counts. With no text, neither size status is added.
        getAllTextWithFontsAndSizes(doc).stream()
                .mapToDouble(Pair::getSecond)
                .min()
                .ifPresent(smallest -> {
                    // The cast truncates, so 7.9 pt becomes 7.
                    statuses.add(new SilkscreenTextSizeStatus((int) smallest));
                    statuses.add(new DigitalPrintTextSizeStatus((int) smallest));
                });
        return statuses;
    }

    /**
     * The font family and size in points of each text in the graphic, as it is scaled on its
     * face.
     */
    public static List<Pair<String, Double>> getAllTextWithFontsAndScaledSizesInSVGThing2D(ISVGThing svgThing) {
        List<Pair<String, Double>> fontsWithSizes = new ArrayList<>();
        Optional<Document> doc = getXMLSVGDocument(svgThing.getSvgDocumentString());
        if (!doc.isPresent()) {
            return fontsWithSizes;
        }
        // The scale stays 1 when the bounds are missing or zero wide, or the thing has no width.
        double scale = 1.0;
        Rectangle2D bounds = svgThing.getBoundRectangle2D();
        if (bounds != null && bounds.getWidth() > 0 && svgThing.getWidth() != null) {
            // This is displayed width over natural width. Width 2 over bounds 4 wide gives 0.5, so
            // 12 pt text counts as 6 pt.
            scale = svgThing.getWidth().getVal() / bounds.getWidth();
        }
        for (Pair<String, Double> fontWithSize : getAllTextWithFontsAndSizes(doc.get())) {
            fontsWithSizes.add(new Pair<>(fontWithSize.getFirst(), fontWithSize.getSecond() * scale));
        }
        return fontsWithSizes;
    }

    /**
     * The font family and size in points of each text and tspan element that holds text.
     */
    private static List<Pair<String, Double>> getAllTextWithFontsAndSizes(Document doc) {
        List<Pair<String, Double>> fontsWithSizes = new ArrayList<>();
        for (String tag : new String[] { "text", "tspan" }) {
            // The plain lookup is a fallback, used per tag only when the namespace lookup finds
            // nothing.
            NodeList nodes = doc.getElementsByTagNameNS("*", tag);
            if (nodes.getLength() == 0) {
                nodes = doc.getElementsByTagName(tag);
            }
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                if (!hasOwnText(element)) {
                    continue;
                }
                String family = getInheritedProperty(element, "font-family").orElse("");
                // The default "16" has no unit, so it is 16 user units. That is 16/96 in, which
                // gives 12 pt below. A missing family becomes "".
                double sizeInInches = convertToInches(getInheritedProperty(element, "font-size").orElse("16"));
                // Quotes are stripped but the list is kept whole, so "'Arial', sans-serif" stays
                // one entry as Arial, sans-serif.
                fontsWithSizes.add(new Pair<>(family.replace("'", "").replace("\"", "").trim(), sizeInInches * 72.0));
            }
        }
        return fontsWithSizes;
    }

    private static boolean hasOwnText(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Whitespace-only text does not count. CDATA sections are not TEXT_NODE, so text held
            // only in CDATA is skipped.
            if (child.getNodeType() == Node.TEXT_NODE && !child.getNodeValue().trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A presentation property of the element, from its style or its attribute, else from the
     * nearest ancestor that sets it.
     */
    private static Optional<String> getInheritedProperty(Element element, String property) {
        Node node = element;
        // The walk stops after the document element, whose parent is the Document, not an Element.
        while (node instanceof Element) {
            Element e = (Element) node;
            // On one element the style wins over the attribute, and the nearest element wins over
            // its ancestors. Property names must match exactly, including case.
            for (String declaration : e.getAttribute("style").split(";")) {
                String[] nameValue = declaration.split(":", 2);
                if (nameValue.length == 2 && nameValue[0].trim().equals(property)) {
                    return Optional.of(nameValue[1].trim());
                }
            }
            if (!e.getAttribute(property).isEmpty()) {
                return Optional.of(e.getAttribute(property));
            }
            node = e.getParentNode();
        }
        return Optional.empty();
    }
}
