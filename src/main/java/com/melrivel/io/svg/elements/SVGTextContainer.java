/*
 * Parses an SVG text element's per-character position lists (x, y, dx, dy, rotate) and font
 * attributes from its DOM element. In delegateProperties it deals those values out to tspan
 * children that did not set them, removing each value from the front of its list so consecutive
 * children get consecutive values. Its makeThing2D builds an empty holder and, as a side effect,
 * sets anchorOffset from the summed widths of its tspans' letters. The tspans then treat xPos and
 * yPos as a shared pen: they read the offset, move the pen with their own x, y, dx and dy, and
 * advance it by each letter's width. The offset only counts once this container's makeThing2D has
 * run.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;

public class SVGTextContainer extends SVGElement {


    public Double getxPos() {
        return xPos;
    }

    public void setxPos(Double xPos) {
        this.xPos = xPos;
    }

    public double getAnchorOffset() {
        return anchorOffset;
    }

    /**
     * Tspans use this for relative shifts; xPos must not be null here, since += unboxes it.
     */
    public void addToXPos(Double xShift){
        xPos += xShift;
    }

    /**
     * Works like addToXPos for the vertical pen; a null yPos fails when unboxed.
     */
    public void addToYPos(Double yShift){
        yPos += yShift;
    }

    public Double getyPos() {
        return yPos;
    }

    public void setyPos(Double yPos) {
        this.yPos = yPos;
    }

    public double getGlyphWidth() {return glyphWidth;}

    /**
     * Empty lists mean nothing is handed to children until processProperties fills them. The empty
     * textAnchor makes calculateOffset skip measuring, and the size of 12 matches the 12.0
     * fallback in the tspan's getParentFontSize. fontFamily, textLength and lengthAdjust stay null
     * until processProperties runs.
     */
    public SVGTextContainer() {
        listX = new ArrayList<>();
        listY = new ArrayList<>();
        listDX = new ArrayList<>();
        listDY = new ArrayList<>();
        listRotations = new ArrayList<>();
        fontSize = 12.0;
        glyphWidth = 0;
        textAnchor = "";
        anchorOffset = 0;
    }

    /**
     * The copy constructor carries over the lists, font settings and positions; the lists are
     * copied so each copy consumes its own values.
     */
    public SVGTextContainer(SVGTextContainer v) {
        super(v);
        listX = new ArrayList<>(v.listX);
        listY = new ArrayList<>(v.listY);
        listDX = new ArrayList<>(v.listDX);
        listDY = new ArrayList<>(v.listDY);
        listRotations = new ArrayList<>(v.listRotations);
        fontSize = v.fontSize;
        glyphWidth = v.glyphWidth;
        textAnchor = v.textAnchor;
        anchorOffset = v.anchorOffset;
        fontFamily = v.fontFamily;
        textLength = v.textLength;
        lengthAdjust = v.lengthAdjust;
        xPos = v.xPos;
        yPos = v.yPos;
        // listElements is assigned by reference, so the copy and the original share one list.
        listElements = v.listElements;
    }

    @Override
    public SVGTextContainer copy() {
        return new SVGTextContainer(this);
    }

    @Override
    public void processProperties(Element element) {
        super.processProperties(element);
        // Each attribute that is present replaces its whole list; an absent one keeps the list
        // already held, which is empty from the constructor.
        if (element.hasAttribute("x")) {
            listX = processGeometryData(element.getAttribute("x"));

        }
        if (element.hasAttribute("y")) {
            listY = processGeometryData(element.getAttribute("y"));

        }
        if (element.hasAttribute("dx")) {
            listDX = processGeometryData(element.getAttribute("dx"));
        }
        if (element.hasAttribute("dy")) {
            listDY = processGeometryData(element.getAttribute("dy"));
        }
        if (element.hasAttribute("rotate")){
            // The two-argument overload keeps the numbers as parsed, so rotation angles skip the
            // unit conversion applied to x, y, dx and dy.
            listRotations = processGeometryData(element.getAttribute("rotate"),true);;
        }
        // These presentation attributes are read whether or not a style attribute is present.
        {
            if (element.hasAttribute("text-anchor")) {
                textAnchor = element.getAttribute("text-anchor");
            }
            if (element.hasAttribute("font-size")) {
                // Double.parseDouble accepts only a bare number, so a value with a unit such as
                // "12px" throws NumberFormatException here.
                fontSize = Double.parseDouble(element.getAttribute("font-size"));
            }
            // The family is reset to a fixed default on every call, so a missing attribute and a
            // family that FontFamilies.fontSupported rejects both end with that default.
            fontFamily = "Times New Roman";
            if (element.hasAttribute("font-family")) {
                String fontFamilyInput = element.getAttribute("font-family");
                if(FontFamilies.fontSupported(fontFamilyInput)) {
                    fontFamily = element.getAttribute("font-family");
                }
            }
            if (element.hasAttribute("textLength")) {
                textLength = Double.parseDouble(element.getAttribute("textLength"));
            }
            if (element.hasAttribute("lengthAdjust")) {
                lengthAdjust = element.getAttribute("lengthAdjust");
            }
        }
    }

    /* calculates the anchor offset (right, middle, left)
    */
    private void calculateOffset(String anchor){
        //calculates the total width of the text
        if(anchor.equalsIgnoreCase("")) {
            anchorOffset = 0;
        } else {
            for (SVGElement tE : children) {
                if (tE instanceof SVGTspanElement) {
                    for (SVGTextChar c : ((SVGTspanElement) tE).getChars()) {
                        // Widths are added onto glyphWidth without resetting it first, so the
                        // total starts from its current value (0 after construction). The tspan
                        // font size is cut to an int, so 12.7 measures as 12 and a NaN size
                        // becomes 0.
                        glyphWidth += calcPixelWidth(c.getLetter().toString(), ((SVGTspanElement)tE).getFontFamily(), ((SVGTspanElement)tE).getFontSize().intValue());
                    }
                }
            }
            // "start" uses no offset; any anchor other than "start" or "middle" uses the full width
            anchorOffset = anchor.equalsIgnoreCase("start") ? 0 : glyphWidth;
            // Example: tspan letters totalling 2.0 give an offset of 2.0 for "end", 1.0 for
            // "middle" and 0 for "start". A tspan subtracts this from its pen x, so the text ends
            // at, centres on or starts at the pen.
            if (anchor.equalsIgnoreCase("middle")) {
                anchorOffset *= .5;
            }
        }
    }

    /**
     * Tokenizes a list such as "10, 20 30". After trimming, commas become spaces and runs of
     * whitespace split it into 10, 20 and 30, each passed through Conversions.ptsToInches. An
     * empty string gives an empty list; a string of only spaces trims to "" and parseDouble throws
     * on that single empty token.
     */
    protected List<Double> processGeometryData(String string) {
        List<Double> geometryData = new ArrayList<>();
        if(!string.isEmpty()) {
            string = string.trim();
            string = string.replaceAll(",", " ");
            String[] tokens = string.split("\\s+");
            for (String token : tokens) {
                geometryData.add(Conversions.ptsToInches(Double.parseDouble(token)));
            }
        }
        return geometryData;
    }

    /**
     * Tokenizes the same way as the one-argument form but keeps each value as parsed, with no
     * ptsToInches step.
     */
    protected List<Double> processGeometryData(String string, boolean convertToInches) {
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
     * Returns the advance width of the string, the same measure the tspans lay out with,
     * converted from points to inches. A null or empty string gives 0.
     */
    public static double calcPixelWidth(String stringToGetWidth, String fontFam, int sizeFont) {
        double width = 0;
        // A null or empty string returns the conversion of 0 without creating any graphics.
        if (stringToGetWidth == null || stringToGetWidth.equals("")) {
            return Conversions.ptsToInches(width);
        }

        // The tiny image only supplies a Graphics context for font metrics; its size and content
        // are never used.
        Image img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Font font = new Font(fontFam, Font.PLAIN, sizeFont);
        Graphics g = img.getGraphics();
        Character ch = ' ';
        char[] stringChars = stringToGetWidth.toCharArray();
        //1. If its a space(ch), just get char width
        if(ch.equals(stringChars[0])) {
            return Conversions.ptsToInches(g.getFontMetrics(font).charWidth(ch));
        }
        //2. otherwise, get pixel width
        Graphics2D g2 = (Graphics2D) g;
        // Fractional metrics keep the measured advance from being rounded to whole units, so many
        // narrow letters placed one after another do not drift.
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        FontRenderContext frc = g2.getFontRenderContext();
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, stringToGetWidth);

        // The logical bounds cover the glyphs' advance rather than their inked outline, which is
        // the step at which a following letter is placed.
        width = gv.getLogicalBounds().getWidth();

        return Conversions.ptsToInches(width);
    }

    @Override
    public List<SVGTspanElement> getChildren() {

        // Builds a new list on each call, holding only the tspan children in order; other child
        // types are left out, and edits to the result do not change children.
        List<SVGTspanElement> textChildren = new ArrayList<>();

        for (SVGElement child : children) {
            if (child instanceof SVGTspanElement) { textChildren.add((SVGTspanElement) child); }
        }

        return textChildren;

    }

    /**
     * Removes and returns the next rotation. Once the list is empty it keeps returning the last
     * value handed out, so rotate="10 20" over three letters gives 10, 20, 20.
     */
    private Double getNextRotation(Double currentRotation) {
        if(listRotations.isEmpty()) return currentRotation;
        return listRotations.remove(0);
    }

    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {

        // The container's own thing is an empty holder at the origin; the letters are attached to
        // the tspans' things instead.
        Thing2D t = new Thing2D("TEXT CONTAINER", p);
        t.setAttach2D(new Attachment2D(0, 0,0,p));
        // calculateOffset measures each letter with its tspan's family and size as they stand at
        // this call.
        calculateOffset(textAnchor);

        return t;
    }

    @Override
    public String getName() { return "Text Container"; }

    @Override
    public void delegateProperties() {
        super.delegateProperties();
        //update children elements with any unset properties

        Double currentRotation = 0.0;
        for (SVGTspanElement child : getChildren()) {
            List<SVGTextChar> letters = child.getChars();

            // NaN is the tspan constructor's marker for an unset font size.
            if (Double.isNaN(child.getFontSize())) {
                child.setFontSize(fontSize);
            }

            // children without their own rotations take the container's, the last one repeating
            if (!child.isRotSet() ) {
                for (SVGTextChar c : letters) {
                    currentRotation = getNextRotation(currentRotation);
                    c.setRotation(currentRotation);
                }
            }
            // Children that set x themselves take no values, so the next child without x gets the
            // values they would have used.
            if (!child.isxSet()) {
                for (SVGTextChar c : letters) {
                    // x and dx are consumed one per letter and independently. With x 1 2 and dx
                    // 0.5 over letters a, b, c: a gets x 1 then +0.5, b gets x 2, and c gets
                    // neither. dx still applies after x runs out.
                    if (!listX.isEmpty()) {
                        c.setX(listX.remove(0));
                    }
                    if (!listDX.isEmpty()) {
                        c.addX(listDX.remove(0));
                    }
                }
            }
            if (!child.isySet()) {
                for (SVGTextChar c : letters) {
                    if (!listY.isEmpty()) {
                        c.setY(listY.remove(0));
                    }
                    if (!listDY.isEmpty()) {
                        c.addY(listDY.remove(0));
                    }
                }
            }
            if (Double.isNaN(child.getTextLength())) {
                child.setTextLength(textLength);
            }
            // "empty" is the tspan constructor's marker for an unset string property.
            if (child.getTextAnchor().equals("empty")) {
                child.setTextAnchor(textAnchor);
            }
            if (child.getFontFamily().equals("empty")) {
                child.setFontFamily(fontFamily);
            }
            if (child.getLengthAdjust().equals("empty")) {
                child.setLengthAdjust(lengthAdjust);
            }
            if (! child.fontFamilySet) {
                child.setFontFamily(fontFamily);
            }
        }
    }

    //x position of the text
    public Double xPos = 0.0;
    //y position of the text
    public Double yPos = 0.0;
    //total width of the text's glyphs
    public double glyphWidth;
    //variable to store the offset for anchored text
    public double anchorOffset;
    //font size
    public Double fontSize;
    //length of the text
    public Double textLength;
    //anchor point for the text
    //call it 'end' for right justify, 'middle' for center, 'start' for left justify
    public String textAnchor;
    //font of the text
    public String fontFamily;
    //how the text is fitted to textLength ('spacing' or 'spacingAndGlyphs')
    public String lengthAdjust;
    //x values
    public List<Double> listX;
    //y values
    public List<Double> listY;
    //shift values for x
    public List<Double> listDX;
    //shift values for y
    public List<Double> listDY;
    //rotations
    public List<Double> listRotations;
    //tspan elements to chain tspans
    public List<SVGTspanElement> listElements;


}
