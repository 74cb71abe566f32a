/*
 * Turns an SVG tspan into positioned glyphs. processProperties splits the element's text into one
 * SVGTextChar per character and deals its own x, y, dx, dy and rotate values out to those chars,
 * removing each from its list. delegateProperties then hands what is left, plus font and length
 * settings, to nested tspans that did not set them. makeThing2D finds the nearest SVGTextContainer
 * ancestor and uses its xPos and yPos as a pen: absolute positions set it, shifts move it, each
 * letter is attached at pen x minus the container's anchor offset, and the pen then advances by
 * that letter's width. Because the pen is shared, tspans laid out in document order follow on from
 * one another.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SVGTspanElement extends SVGElement {
    // the list of chars (potential glyphs) to render as Text2D objects
    private List<SVGTextChar> chars = new ArrayList<>();

    // whether the element set these attributes itself
    boolean xSet;
    boolean ySet;
    boolean xShiftSet;
    boolean yShiftSet;
    /**
     * Set only when the element has its own rotate attribute; a parent's delegateProperties leaves
     * such children's rotations alone.
     */
    boolean rotationsSet;

    /**
     * While false, a parent's delegateProperties overwrites this element's family with its own.
     */
    boolean fontFamilySet = false;
    private List<Double> listX;
    private List<Double> listY;
    private List<Double> listDX;
    private List<Double> listDY;
    private List<Double> rotations = new ArrayList<>();
    /**
     * Filled lazily by getParentContainer and kept for later calls.
     */
    private SVGTextContainer parentTextContainer;

    @Override
    public List<SVGTspanElement> getChildren() {

        List<SVGTspanElement> textChildren = new ArrayList<>();

        for (SVGElement child : children) {
            if (child instanceof SVGTspanElement) { textChildren.add((SVGTspanElement) child); }
        }

        return textChildren;

    }

    public boolean isxSet() { return xSet; }

    public boolean isRotSet() { return rotationsSet; }

    public void setxSet(boolean xSet) { this.xSet = xSet; }

    public boolean isySet() { return ySet; }

    public void setySet(boolean ySet) { this.ySet = ySet; }

    /**
     * Returns the live list, so a parent's delegateProperties sets positions and rotations on
     * these same chars.
     */
    public List<SVGTextChar> getChars() { return chars; }

    public void setRotations(List<Double> rotations) { this.rotations = rotations; }

    public List<Double> getRotations() { return rotations; }

    /*
    Basic Setup functions
     */

    private void setChars(Element element) {
        // Only the first child node is read. For a text node that is its text; if the first child
        // is a nested element, DOM getTextContent returns all of that element's descendant text.
        Node firstChild = element.getFirstChild();
        if (firstChild != null) {
            String text = firstChild.getTextContent();
            if (text != null) {
                chars = generateChars(text);
            }
        }
    }

    private List<SVGTextChar> generateChars(String text) {
        List<SVGTextChar> textChars = new ArrayList<>();
        for (char s : text.toCharArray()){
            // Each char is built with the fontFamily and fontSize this element holds at this
            // moment.
            SVGTextChar c = new SVGTextChar(s, fontFamily, fontSize);
            textChars.add(c);
        }
        return textChars;
    }

    public SVGTextContainer getParentContainer() {
        // Returns null when the walk reaches an SVGContainerElement first; makeThing2D needs a
        // non-null container.
        if (this.parentTextContainer == null) {
            initParentContainer();
        }
        return this.parentTextContainer;
    }

    private void initParentContainer() {
        boolean success = true;
        SVGElement svgParent = this.getParentElement();

        // Each pass moves up one level before testing for an SVGContainerElement, so the immediate
        // parent is only tested as a text container. The walk ends at the first SVGTextContainer,
        // or gives up at the first SVGContainerElement above.
        while(!(svgParent instanceof SVGTextContainer)){
            svgParent = svgParent.getParentElement();
            if (svgParent instanceof SVGContainerElement) {
                Logger.getInstance().addEntry("debug", "no parent text container for this element");
                success = false;
                break;
            }
        }

        if (success) {
            this.parentTextContainer = (SVGTextContainer) svgParent;
        }

    }

    /*
    Constructors etc
     */
    public SVGTspanElement() {
            // NaN and "empty" mark properties as unset; a parent's delegateProperties checks these
            // markers before overwriting.
            super();
            fontSize = Double.NaN;
            textLength = Double.NaN;
            textAnchor = "empty";
            fontFamily = "empty";
            lengthAdjust = "empty";
            listX = new ArrayList<>();
            listY = new ArrayList<>();
            listDX = new ArrayList<>();
            listDY = new ArrayList<>();
            rotations = new ArrayList<>();
    }

    public SVGTspanElement(String text, SVGElement parent) {
        this();
        // this() has just set fontSize to NaN and fontFamily to "empty", so the generated chars
        // carry those markers.
        chars = generateChars(text);
        parentElement = parent;
    }

    public SVGTspanElement(SVGTspanElement t) {
        super(t);
        // chars and the position and rotation lists are assigned by reference, so values one copy
        // removes from a list are gone for the other as well.
        chars = t.chars;
        parentElement = t.parentElement;
        fontSize = t.fontSize;
        textLength = t.textLength;
        textAnchor = t.textAnchor;
        fontFamily = t.fontFamily;
        lengthAdjust = t.lengthAdjust;
        listX = t.listX;
        listY = t.listY;
        listDX = t.listDX;
        listDY = t.listDY;
        rotations = t.rotations;
    }

    @Override
    public SVGElement copy() {
        return new SVGTspanElement(this);
    }

    /*
    Conversion to Thing2D
     */

    /**
     * Builds a Thing2D holding one Text2D per character, placed at the parent text container's
     * running position shifted by the anchor offset.
     */
    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {


        // Each letter's Text2D is attached to this holder at its pen position.
        Thing2D thing2D = new Thing2D("Tspan text container");
        thing2D.setAttach2D(new Attachment2D(0, 0, 0, p));
        Text2D text2D = null;
        SVGTextContainer parentContainer = this.getParentContainer();
        for (SVGTextChar c : chars) {
            text2D = new Text2D();
            text2D.setSizeCorrected(true);
            // An absolute x replaces the pen, while a shift alone is added to it, using the char's
            // x value as the shift. With both set, only the replacement applies.
            if (c.xSet) {
                parentContainer.setxPos(c.getX());
            }
            if (c.ySet) {
                parentContainer.setyPos(c.getY());
            }
            if (c.xShiftSet && !c.xSet) {
                parentContainer.addToXPos(c.getX());
            }
            if (c.yShiftSet) {
                parentContainer.addToYPos(c.getY());
            }

            // The offset stays 0 until the container's makeThing2D has run calculateOffset, and it
            // is the same for every letter of that container.
            Double offSet = parentContainer.getAnchorOffset();

            /*
            The attachment uses the negated rotation and a mirrored y scale.
            */
            try {
                // If building the Text2D or the attachment throws BadFormulaException, the failure
                // is logged and the letter skipped, and the pen is not advanced for it.
                text2D = new Text2D(c.getLetter().toString(), fontFamily, "Regular", Double.toString(fontSize), p);
                text2D.setSizeCorrected(true);

                // Example: pen x 3.0 with a middle anchor over text 2.0 wide (offset 1.0) places
                // the letter at x 2.0; y is the pen y unchanged.
                Attachment2D attachment2D = new Attachment2D(thing2D, text2D, parentContainer.getxPos()-offSet, parentContainer.getyPos(),-c.getRotation(),p);
                attachment2D.getScaleFactor().getY().scale(-1.0);

                // Advancing by the letter's width makes the next letter without its own x sit
                // right after this one: pen 1.0 plus a 0.1-wide letter puts the next at 1.1.
                parentContainer.setxPos(parentContainer.getxPos() + calcPixelWidth(c.getLetter().toString()));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor","fontSize couldn't be parsed");
            }
        }
        return thing2D;
    }

    @Override
    public String getName() {
        return "TSpan Element";
    }

    /**
     *    Reads the text and the position, shift, rotation and length attributes from the dom element
     *    and applies them to the characters.
     *
     * @param element
     */
    @Override
    public void processProperties(Element element) {
        super.processProperties(element);

        // The chars must exist before the loop below hands out positions; an element with no text
        // leaves chars empty, and the loop then does nothing.
        this.setChars(element);

        // Each attribute that is present raises its flag and replaces the list; absent ones leave
        // the flag false and the list as constructed, empty.
        if(element.hasAttribute("x")) {
            this.xSet = true;
            this.listX = processGeometryData(element.getAttribute("x"));
        }
        if(element.hasAttribute("y")) {
            this.ySet = true;
            this.listY = processGeometryData(element.getAttribute("y"));
        }
        if(element.hasAttribute("dx")) {
            this.xShiftSet = true;
            this.listDX = processGeometryData(element.getAttribute("dx"));
        }
        if(element.hasAttribute("dy")) {
            this.yShiftSet = true;
            this.listDY = processGeometryData(element.getAttribute("dy"));
        }
        if(element.hasAttribute("rotate")){
            this.rotationsSet = true;
            this.rotations = processRotationData(element.getAttribute("rotate"));
        }
        if(element.hasAttribute("textLength")) {
            this.textLength = Double.parseDouble(element.getAttribute("textLength"));
        }
        if(element.hasAttribute("lengthAdjust")) {
            this.lengthAdjust = element.getAttribute("lengthAdjust");
        }

        /*
            Hands the parsed values out to the chars one by one.
        */
        Double currentRotation = 0.0;
        Double currentY = 0.0;
        // Example: text "abc" with x="1 2" gives a x 1 and b x 2, and c gets no setX call; with
        // rotate="30", all three get 30.
        for (SVGTextChar c : chars) {
            if (xSet) {
                if(!listX.isEmpty()) {
                    c.setX(listX.remove(0));
                }
            }
            if (ySet) {
                if(!listY.isEmpty()) {
                    currentY = getNextY(currentY);
                    c.setY(currentY);
                }
            }
            if (xShiftSet) {
                if(!listDX.isEmpty()) {
                    c.addX(listDX.remove(0));
                }
            }
            if (yShiftSet) {
                if(!listDY.isEmpty()) {
                    c.addY(listDY.remove(0));
                }
            }
            // Every char gets a rotation once rotate is present, even after the list is empty.
            if (rotationsSet) {
                currentRotation = getNextRotation(currentRotation);
                c.setRotation(currentRotation);
            }
        }
    }

    private Double getNextY(Double currentY) {
        if(listY.isEmpty()) return currentY;
        return listY.remove(0);
    }

    private Double getNextRotation(Double currentRotation) {
        if(rotations.isEmpty()) return currentRotation;
        return rotations.remove(0);
    }

    /**
     * Uses the same tokenizing as the text container's version, but each raw token is passed whole
     * to SVGUtils.convertToInches rather than parsed to a number first.
     */
    protected List<Double> processGeometryData(String string) {
        List<Double> geometryData = new ArrayList<>();
        if(!string.isEmpty()) {
            string = string.trim();
            string = string.replaceAll(",", " ");
            String[] tokens = string.split("\\s+");
            for (String token : tokens) {
                geometryData.add(SVGUtils.convertToInches(token));
            }
        }
        return geometryData;
    }

    /**
     * Keeps values as parsed numbers with no unit conversion, since these are rotation angles.
     */
    protected List<Double> processRotationData(String string) {
        List<Double> geometryData = new ArrayList<>();
        if(!string.isEmpty()) {
            string = string.trim();
            string = string.replaceAll(",", " ");
            String[] tokens = string.split("\\s+");
            for (String token : tokens) {
                geometryData.add(Double.parseDouble(token));
            }
        }
        return geometryData;
    }

    /**
     * Measures the advance width of the string in this element's font, converted to inches.
     * @return
     */
    public double calcPixelWidth(String stringToGetWidth) {
        // The font size is cut to an int: 10.9 measures as 10, and an unset NaN size as 0.
        return SVGTextContainer.calcPixelWidth(stringToGetWidth, fontFamily, fontSize.intValue());
    }

    private Double getParentFontSize(SVGElement parent){
        // Returns the parent's size when both type checks hold; otherwise it logs a debug entry
        // and returns 12.0, the text container's starting size.
        if (parent instanceof SVGTextContainer && parent instanceof SVGTspanElement)
            return ((SVGTspanElement) parent).getFontSize();
        Logger.getInstance().addEntry("debug","the parent of this text element was not a text container or element, default font size given");
        return 12.0;
    }

    /**
     * Only values this element's own chars left over reach the children, because processProperties
     * already removed one x, y, dx, dy and rotation per char. With x="1 2 3" on a two-letter
     * tspan, the first child letter without x gets 3.
     */
    @Override
    public void delegateProperties(){
        super.delegateProperties();
        //update children elements with any unset properties

        Double currentRotation = 0.0;
        for (SVGTspanElement child : this.getChildren()) {
            List<SVGTextChar> letters = child.getChars();
            //children without a font size take this element's, or the parent's
            if (Double.isNaN(child.getFontSize())) {
                // A child without a size takes this element's size or, when that is unset too, the
                // fallback from getParentFontSize.
                if (!Double.isNaN(fontSize)) {
                    child.setFontSize(fontSize);
                } else {
                    child.setFontSize(this.getParentFontSize(this.parentElement));
                }
            }
            if (!child.isRotSet()) {
                for (SVGTextChar c : letters) {
                    currentRotation = getNextRotation(currentRotation);
                    c.setRotation(currentRotation);
                }
            }
            if (!child.isxSet()) {
                for (SVGTextChar c : letters) {
                    // Unlike the text container, dx is taken only together with an x. With x 5 and
                    // dx 1 2 over two letters, the first gets 6 and the second nothing, leaving 2
                    // in the list.
                    if (!listX.isEmpty()) {
                        c.setX(listX.remove(0));
                        if (!listDX.isEmpty()) {
                            c.addX(listDX.remove(0));
                        }
                    }
                }
            }
            if (!child.isySet()) {
                for (SVGTextChar c : letters) {
                    if (!listY.isEmpty()) {
                        c.setY(listY.remove(0));
                        if (!listDY.isEmpty()) {
                            c.addY(listDY.remove(0));
                        }
                    }
                }
            }
            if (Double.isNaN(child.getTextLength())) {
                child.setTextLength(textLength);
            }
            if (child.getTextAnchor().equals("empty")) {
                child.setTextAnchor(textAnchor);
            }
            if (child.getLengthAdjust().equals("empty")) {
                child.setLengthAdjust(lengthAdjust);
            }
            if(!child.fontFamilySet) {
                child.setFontFamily(fontFamily);
            }
        }
    }

    @Override
    public String toString(){
        // Joins the letters back into the element's text, one char at a time.
        String s = "";
        for (SVGTextChar c : chars){
            s += c.getLetter().toString();
        }
        return s;
    }
}
