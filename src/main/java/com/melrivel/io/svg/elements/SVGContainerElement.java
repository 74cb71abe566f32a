/*
 * Models the root svg element and maps its drawing coordinates onto the document size.
 * processProperties reads width and height in inches. From viewBox it then appends two transforms
 * to the inherited transforms list: a translation by the negated min-x and min-y, then a scale of
 * width and height over the viewBox size. The base conversion chains converted children through
 * those transforms. Conversion also builds a Thing2D that carries the stored width and height,
 * attached at the origin.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.Optional;

import org.w3c.dom.Element;

public class SVGContainerElement extends SVGElement {

    private double width;
    private double height;
    private Double viewBoxTransX, viewBoxTransY;
    private Double viewBoxScaleX, viewBoxScaleY;

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public boolean isContainerElement() {
        return true;
    }

    public SVGContainerElement() {
        super();
        width = 0.0;
        height = 0.0;
    }

    public SVGContainerElement(double width, double height) {
        super();
        this.width = width;
        this.height = height;
    }

    public SVGContainerElement(SVGContainerElement other) {
        super(other);
        width = other.width;
        height = other.height;
    }

    @Override
    public SVGContainerElement copy() {
        return new SVGContainerElement(this);
    }

    @Override
    public void processProperties(Element element) {
        // Only a node named svg, in any case, is read; any other node leaves every field,
        // including the inherited attributes, unchanged.
        if (element.getNodeName().equalsIgnoreCase("svg")) {
            super.processProperties(element);
            // Both attributes must be present, otherwise width and height keep their constructor
            // values, so a later viewBox scale becomes 0.
            if (element.hasAttribute("height") && element.hasAttribute("width")) {
                height = SVGUtils.convertToInches(element.getAttribute("height"));
                width = SVGUtils.convertToInches(element.getAttribute("width"));
            }
            // This must run after width and height are read, because the scale divides them by the
            // viewBox size; a zero viewBox width or height gives an infinite scale.
            if (element.hasAttribute("viewBox")) {
                String viewBoxString = element.getAttribute("viewBox");
                Double[] viewBoxData = processViewBoxString(viewBoxString);
                viewBoxTransX = -1.0 * viewBoxData[0];
                viewBoxTransY = -1.0 * viewBoxData[1];
                viewBoxScaleX = width / viewBoxData[2];
                viewBoxScaleY = height / viewBoxData[3];
                // The translation is added before the scale, so the viewBox origin is shifted to
                // zero first and the result is then scaled.
                transforms.add(new Translation3D(new double[]{viewBoxTransX, viewBoxTransY, 0.0}));
                transforms.add(new Scale3D(new double[]{viewBoxScaleX, viewBoxScaleY, 1.0}));
            }
        }
    }

    /**
     * Splits a viewBox string into its four numbers, each passed through convertToInches; for
     * example "0,0 100 50" becomes "0 0 100 50" and yields four tokens. With fewer than four
     * tokens the trailing slots stay null, and more than four overflow the array.
     */
    public Double[] processViewBoxString(String string) {
        // commas and whitespace both separate viewBox values
        String commaReplacedString = string.replace(",", " ").trim();
        String[] stringTokens = commaReplacedString.split("\\s+");
        Double[] result = new Double[4];
        for (int i = 0; i < stringTokens.length; i++) {
            result[i] = SVGUtils.convertToInches(stringTokens[i]);
        }

        return result;
    }

    @Override
    public boolean equals(SVGElement svgElement, double tolerance) {
        // Colors, stroke width and children are compared by the superclass; then only width and
        // height are compared within tolerance, so viewBox values play no part.
        return super.equals(svgElement, tolerance)
                && svgElement instanceof SVGContainerElement
                && equalDimensions((SVGContainerElement) svgElement, tolerance);
    }

    private boolean equalDimensions(SVGContainerElement other, double tolerance) {
        return ScalarMath.equal(width, other.width, tolerance)
                && ScalarMath.equal(height, other.height, tolerance);
    }

    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
        Thing2D t = new Thing2D("SVG CONTAINER", p);
        t.setWidth(new Value(width, p));
        t.setHeight(new Value(height, p));
        t.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
        return t;
    }

    @Override
    public Thing2D convertToThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
        // The superclass returns the outer container with the transform chain and this element
        // attached; its size is then overwritten and its attachment reset to the origin.
        Thing2D containerThing2D = super.convertToThing2D(p, oStatusCollector);
        containerThing2D.getWidth().setValStr(width);
        containerThing2D.getHeight().setValStr(height);
        containerThing2D.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
        return containerThing2D;
    }

    @Override
    public String getName() {
        return "Container";
    }
}
