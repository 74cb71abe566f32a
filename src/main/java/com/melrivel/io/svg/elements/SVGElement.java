package com.melrivel.io.svg.elements;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGColor;
import com.melrivel.io.svg.elements.attributes.handlers.SVGAttributeHelper;
import com.melrivel.io.svg.elements.lists.ListOfSVGElements;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/* Represents the base class for all SVG elements.
 * Attribute processing is delegated to SVGAttributeHelper.
 */
public abstract class SVGElement {

    // child elements, if any
    protected final List<SVGElement> children;
    // element's parent.  used to access parents properties if necessary.
    protected SVGElement parentElement;
    // list of transforms that should be applied before this element is converted to Thing2D
    protected List<Transform3D> transforms;
    // Fill Color of element, as a hex string
    private String fillColor;
    // stroke color of element
    private String strokeColor;
    // stroke width of element
    private Double strokeWidth;

    //text properties
    protected String textAnchor;
    /**
     * Text properties are not copied by the copy constructor and are not compared in equals.
     */
    protected String fontFamily;
    protected String lengthAdjust;
    protected Double fontSize;
    protected Double textLength;

    public SVGElement() {
        // The string "empty" marks an unset color and NaN an unset stroke width, so
        // delegateProperties can tell which values to inherit from the parent.
        fillColor = "empty";
        strokeColor = "empty";
        strokeWidth = Double.NaN;
        transforms = new ArrayList<>();
        children = new ArrayList<>();
    }

    public SVGElement(String fillColor, String strokeColor, Double strokeWidth) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        transforms = new ArrayList<>();
        children = new ArrayList<>();
    }

    public SVGElement(SVGElement other) {
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.strokeWidth = other.strokeWidth;
        this.children = new ArrayList<>();
        this.transforms = new ArrayList<>();
        // Children are deep copied through copy(), but the copies' parentElement is not set to the
        // new element.
        other.children.forEach(child -> this.children.add(child.copy()));
        // Transforms are shared with the source element, so changing a transform in place affects
        // both elements.
        other.transforms.forEach(transform -> this.transforms.add(transform)); //shallow copy
    }

    // creates a deep copy of this SVGElement instance
    public abstract SVGElement copy();

    // populates instance variables from element attributes.  subclasses can override to get more data
    public void processProperties(Element element) {
        SVGAttributeHelper.processAttributes(this, element);
    }

    // returns true = elements have attribute-wise, same child properties and geometry, false otherwise
    public boolean equals(SVGElement svgElement, double tolerance) {
        if (svgElement == null) {
            return false;
        }
        // Colors and stroke width are compared exactly, not within tolerance, and transforms and
        // parentElement are ignored.
        if (this.fillColor == null ? svgElement.fillColor != null : !this.fillColor.equals(svgElement.fillColor)) {
            return false;
        }
        if (this.strokeColor == null ? svgElement.strokeColor != null : !this.strokeColor.equals(svgElement.strokeColor)) {
            return false;
        }
        if (this.strokeWidth == null ? svgElement.strokeWidth != null : !this.strokeWidth.equals(svgElement.strokeWidth)) {
            return false;
        }
        return equalChildren(svgElement, tolerance);
    }

    // helper function - sees if the child lists are the same
    private boolean equalChildren(SVGElement other, double tolerance) {
        ListOfSVGElements list1 = new ListOfSVGElements(children);
        ListOfSVGElements list2 = new ListOfSVGElements(other.children);

        return list1.equals(list2, tolerance);
    }

    // if an SVG parent has properties like fill, stroke etc that a child path shape lacks,
    // this delegates those properties and their values to the child.
    public void delegateProperties() {
        children.forEach(child -> {
            // A child whose color was set to null would throw here, because equals is called on
            // that field.
            if (child.fillColor.equals("empty")) {
                child.setFillColor(this.fillColor);
            }
            if (child.strokeColor.equals("empty")) {
                child.setStrokeColor(this.strokeColor);
            }
            // Inheritance happens before the recursion, so values set at the root flow down
            // through every level that left them unset.
            if (child.strokeWidth.isNaN()) {
                child.setStrokeWidth(this.strokeWidth);
            }
            child.delegateProperties();
        });
    }
////////////////////////////////////////// conversion code //////////////////////////////////////////
    
    /* Below, there is conversion code.  An Thing2D element always needs to be added to convert to Thing2D.
     * If a Thing2D hierarchy needs to be created, then a "container" object must be returned to act as a parent.
     * Whatever element needs to attach itself should attach to the supplied element, and then provide a new
     * clean element for processing children to attach to before returning.
     * (get it, think of the "children" attaching sequentially to progressively smaller parents into box shape.)
     */

    protected boolean isLoopable() {
        return false;
    }

    public Thing2D convertToThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
        // The outer Thing2D is what callers attach. The transform chain hangs beneath it, and the
        // element's own attachment is moved to the end of that chain so the transforms apply to
        // it.
        Thing2D container = new Thing2D("SVG " + this.getName(), p);
        // Each transform becomes one nested Thing2D; with no transforms this returns the container
        // itself.
        Thing2D lastContainerChild = getTransformedThing(container, p);
        Thing2D elementThing2D = makeThing2D(p, oStatusCollector);
        applySVGAttributesAndConvertChildren(elementThing2D, lastContainerChild, oStatusCollector);
        // The element is moved onto the innermost transform node by its attachment, after
        // attributes and children have been applied to it.
        Thing2DModifier.addAttach2D(lastContainerChild, elementThing2D.getAttach2D());
        return container;
    }

    public abstract Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector);

    public abstract String getName();
    
    /* applies the stuff read from the SVG file into colors, strokes, etc. Also processes
       chidren of this element into new child elements. */
    public void applySVGAttributesAndConvertChildren(Thing2D t, Thing2D container, Optional<IStatusCollector> oStatusCollector) {
        applySVGAttributesToThing2D(t, container, oStatusCollector);
        convertChildrenToThing2Ds(t, oStatusCollector);
    }

    // applies stroke, fill, size , etc (except geometry) to a MelriVel thing2D
    protected void applySVGAttributesToThing2D(Thing2D t, Thing2D container, Optional<IStatusCollector> oStatusCollector) {
        try {
            // initializes color to black - maybe not necessary.
            t.getColorComponent().setColorStr(SVGColor.getProtoRGBColorStr("black")); // init to black

            // if stroke color, apply it and if it is a pathObject set the stroke to true
            if (!strokeColor.equals("empty")) {
                t.getColorComponent().setColorStr(strokeColor);
                if (t instanceof PathObject) {
                    PathObject pathObject = (PathObject) t;
                    // A stroke turns filling off; a fill set later in this method turns it back
                    // on, or fills a copy instead when the stroke is kept.
                    pathObject.getBrush().setFilled(false); // if a path element has stroke, it is NOT filled
                }
            }

            // if PathObject, set the stroke width if there is one.
            if (t instanceof PathObject) {
                PathObject pathObject = (PathObject) t;
                // This is 2.0 when no stroke width was set.
                double lineThickness = getStrokeWidthForThing2D(); // NaN handled properly
                pathObject.getBrush().setLineThicknessDouble(lineThickness);
            }

            // either apply fill color to Thing2D, or makes a clone with different (i.e. no or transparent) stroke
            if (!fillColor.equals("empty")) {
                // When there is both a fill and a stroke on a non-container, the fill goes to a
                // copy attached to the container at the same place and rotation, so both the
                // stroke and the fill are drawn.
                Thing2D filledThing = t;
                if (strokeColor.equals("empty") || this.isContainerElement()) { // need to apply fill to parent, not a child
                    t.getColorComponent().setColorStr(fillColor);
                } else {
                    Thing2D child = t.copy();
                    child.getColorComponent().setColorStr(fillColor);
                    new Attachment2D(container, child, t.getAttach2D().getLocation().getX().getVal(), t.getAttach2D().getLocation().getY().getVal(), t.getAttach2D().getDRotCCW(), t.getParser());
                    filledThing = child;
                }
                if (filledThing instanceof PathObject) {
                    PathObject pathObject = (PathObject) filledThing;
                    pathObject.getBrush().setFilled(true); // filled
                }
            } else // if no fill, then this path is not filled
            {
                if (t instanceof PathObject) {
                    PathObject pathObject = (PathObject) t;
                    pathObject.getBrush().setFilled(false); // not filled
                }
            }
            // uses a Thing2DExplorer object to recursively update decendants
            List<Thing2D> things = Thing2DExplorer.getChildren(t);
            if (!things.isEmpty()) {
                things.forEach(child -> applySVGAttributesToThing2D(child, t, oStatusCollector));
            }
        } catch (InvalidFinishException ex) {
            // A color that cannot be applied is logged as minor and the remaining attribute steps
            // are skipped for this Thing2D.
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    // uses elements in the children ArrayList<SVGElement> as Parent Objects and attaches
    // their converted Things as Children to the container Thing.
    private void convertChildrenToThing2Ds(Thing2D t, Optional<IStatusCollector> oStatusCollector) {
        // Children need a parent attachment to hang from, so one is made at the origin if missing.
        if (t.getAttach2D() == null) {
            t.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, t.getParser()));
        }

        for (SVGElement element : children) {
            Thing2D child = element.convertToThing2D(t.getParser(), oStatusCollector);
            // A child that converts to null is skipped without an error.
            if (child == null) {
                continue;
            }
            // A child with no attachment is attached at the origin; otherwise its existing
            // attachment is added quietly at the end of t's list.
            if (child.getAttach2D() == null) {
                new Attachment2D(t, child, 0.0, 0.0, 0.0, t.getParser());
            } else {
                Thing2DModifier.addAttach2DToEndQuietly(t, child.getAttach2D());
            }
        }
        // Called once after all children are added rather than after each one.
        Thing2DModifier.onChildrenChanged(t);
    }

    // transform an SVG object 
    public Thing2D getTransformedThing(Thing2D container, Parser p) {
        Thing2D parent = container;
        Thing2D child;
        Attachment2D a;
        int i = 0;
        for (Transform3D t3D : transforms) {
            // The index in the name keeps names apart when two transforms print the same.
            child = new Thing2D("SVG Child" + i + t3D.toString(), p);
            a = new Attachment2D(parent, child, 0.0, 0.0, 0.0, p);
            t3D.pullAttachment2DThrough(a);
            parent = child;
            i++;
        }
        return parent;
    }

////////////////////////////////////////// happy hierarchy code //////////////////////////////////////////
    // returns this element's parent, if it has one
    public SVGElement getParentElement() {
        return parentElement;
    }

    // set's this element's parent
    public void setParentElement(SVGElement parent) {
        parentElement = parent;
    }

    // returns a list of this element's children SVGElements
    public List<? extends SVGElement> getChildren() {
        return children;
    }

    // adds a new child, without converting to a Thing2D
    public void addChild(SVGElement child) {
        if (null != child) {
            // Null children are ignored. The child's parent is set before it is added, and a child
            // added twice appears twice.
            child.setParentElement(this);
            children.add(child);
        }
    }

    // appends a new child if it is present, without converting to a Thing2D
    public void addChild(Optional<SVGElement> oChild) {
        oChild.ifPresent(child -> {
            child.setParentElement(this);
            children.add(child);
        });
    }

    //appends a list of new children, without conversion
    public void addChildren(List<SVGElement> otherChildren) {
        otherChildren.forEach(child -> addChild(child));
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    //returns a list of all children that can be looped (used for path objects)
    public List<SVGElement> getLoopableChildren() {
        return children.stream().filter(child -> child.isLoopable()).collect(Collectors.toList());
    }

    ////////////////////////////////////////// attribute helper functions //////////////////////////////////////////
    
    // fill color getter used when making melrivel Thing2Ds
    private String getFillColorForThing2D() {
        // The "empty" check only covers an unset fill; any other value is converted again even if
        // the setter already converted it.
        if (fillColor.equals("empty")) {
            return SVGColor.getProtoRGBColorStr("black");
        } else {
            return SVGColor.getProtoRGBColorStr(fillColor);
        }
    }

    // fill color setter (typically used by an .svg element handler to set thdre) 
    public void setFillColor(String fillColor) {
        // Passing null throws here; use "empty" to mark a color as unset.
        if (fillColor.equals("empty")) {
            this.fillColor = "empty";
        } else {
            this.fillColor = SVGColor.getProtoRGBColorStr(fillColor);
        }
    }

    // stroke color getter when making a Thing2D
    protected String getStrokeColorForThing2D() {
        if (strokeColor.equals("empty")) {
            return SVGColor.getProtoRGBColorStr("black");
        } else {
            return SVGColor.getProtoRGBColorStr(strokeColor);
        }
    }

    // stroke color setter (typically used by an .svg element handler)
    public void setStrokeColor(String strokeColor) {
        if (strokeColor.equals("empty")) {
            this.strokeColor = "empty";
        } else {
            this.strokeColor = SVGColor.getProtoRGBColorStr(strokeColor);
        }
    }

    // getter when updating melrivel Thing2Ds
    public Double getStrokeWidthForThing2D() {
        // This works because Double.equals compares bits, so NaN equals NaN, which == would not.
        if (strokeWidth.equals(Double.NaN)) {
            return 2.0;
        } else {
            return strokeWidth;
        }
    }

    // setter from an .svg element handler
    public void setStrokeWidth(Double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    ////////////////////////////////////////// other helper functions //////////////////////////////////////////
    
    // container/children distinction for affects of certain attributes
    public boolean isContainerElement() {
        return false;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    // adds a (should be already created) transform to a list if transforms that
    // will be applied in order before this element is converted to a Thing2D
    public void addTransform(Transform3D transform) {
        transforms.add(transform);
    }

    // Text properties
    public String getTextAnchor() {
        return textAnchor;
    }

    public void setTextAnchor(String textAnchor) {
        this.textAnchor = textAnchor;
    }

    public String getLengthAdjust() {
        return lengthAdjust;
    }

    public void setLengthAdjust(String lengthAdjust) {
        this.lengthAdjust = lengthAdjust;
    }

    public Double getTextLength() {
        return textLength;
    }

    public void setTextLength(Double textLength) {
        this.textLength = textLength;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public Double getFontSize() {
        return fontSize;
    }

    public void setFontSize(Double fontSize) {
        this.fontSize = fontSize;
    }
}
