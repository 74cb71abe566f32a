/*
 * Models a text label as a path object that holds a string plus a font family, a style and a
 * parser-backed size Value, and rebuilds a java.awt Font from those three whenever one of them
 * changes. Size queries measure the text through FontMetrics and convert pixels to inches.
 * getCorners builds a box from the origin to (width, ascent), which getPolygons, getBounds and
 * getGeneralPath all reuse. Face and reflect operations move the parent's attachment location
 * rather than the shape itself. The XML import methods read string attributes and hand them to the
 * constructor that parses the size.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TextPath_V3 extends PathObject_v5 {

    private String textStr;
    private Font textFont;
    /**
     * Size as a Value so it can be a formula; fonts are built from its integer part, so 12.7 gives
     * a 12-point font.
     */
    private Value fontSize;
    private String fontFamily;
    /**
     * Style bits as used by java.awt.Font, such as Font.PLAIN or Font.BOLD.
     */
    private int fontStyle;

    /**
     * Also passes the parser to fontSize so the size evaluates under the same parser as the rest
     * of the object; a null size is skipped.
     */
    @Override
    public void setParser(Parser p) {
        super.setParser(p);
        if (fontSize != null) {
            fontSize.setParser(p);
        }
    }

    public String getTextStr() {
        return this.textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public Font getTextFont() {
        return this.textFont;
    }

    /**
     * A non-null font sets family, size and style from the font; null clears them and falls back
     * to Font.PLAIN.
     */
    public void setTextFont(Font textFont) {
        if (textFont != null) {
            this.textFont = textFont;
            // Reads the parser through the current fontSize, or from this object when no font size
            // has been set yet.
            setParser(this.fontSize != null ? this.fontSize.getParser() : getParser());
            this.fontFamily = textFont.getFamily();
            // The new size Value takes the font's integer point size, bound to the parser just
            // set.
            this.fontSize = new Value((double) textFont.getSize(), getParser());
            this.fontStyle = textFont.getStyle();
        }
        else {
            this.textFont = null;
            this.fontFamily = null;
            this.fontSize = null;
            this.fontStyle = Font.PLAIN;
        }
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        setParser(this.fontSize.getParser());
        // Rebuilds textFont from the new family with the current style and size, so fontSize must
        // already be set.
        this.textFont = new Font(fontFamily, this.fontStyle, this.fontSize.getVal().intValue());
    }

    public Value getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(Value fontSize) {
        this.fontSize = fontSize;
        setParser(fontSize.getParser());
        // The parser comes from the incoming Value, and the font is rebuilt at that size.
        this.textFont = new Font(this.fontFamily, this.fontStyle, fontSize.getVal().intValue());
    }

    public int getFontStyle() {
        return this.fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        // Without a size no Font can be built, so textFont is cleared rather than left at the old
        // style.
        if (this.fontSize != null) {
            setParser(this.fontSize.getParser());
            this.textFont = new Font(this.fontFamily, fontStyle, this.fontSize.getVal().intValue());
        } else {
            this.textFont = null;
        }
    }

    public int getPixelWidth() {
        // Width of the current text as laid out in textFont.
        return getFontMetrics().stringWidth(this.textStr);
    }

    public int getPixelHeight() {
        return getFontMetrics().getHeight();
    }

    public int getPixelAscent() {
        return getFontMetrics().getAscent();
    }

    public int getPixelDescent() {
        return getFontMetrics().getDescent();
    }

    // pixel sizes are converted to inches at 72 pixels per inch
    public double getWidth() {
        return getPixelWidth()/72.0;
    }

    public double getHeight() {
        return getPixelHeight()/72.0;
    }

    public double getAscent() {
        return getPixelAscent()/72.0;
    }

    public double getDescent() {
        return getPixelDescent()/72.0;
    }

    /**
     * A scratch 5x5 image supplies a Graphics2D to query metrics, and a new one is made on each
     * call, so every size getter allocates one.
     */
    public FontMetrics getFontMetrics() {
        Image img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        Graphics2D g2 = (Graphics2D)g;
        g2.setFont(this.textFont);
        FontMetrics fm = g2.getFontMetrics();
        return fm;
    }

    @Override
    public boolean duplicates(PathObject_v5 po) {
        return false;
    }

    public TextPath_V3() {
        this.textStr = "";
        this.textFont = null;
    }

    public TextPath_V3(String textStr) {
        this.textFont = null;
        this.textStr = textStr;
    }

    public TextPath_V3(String textStr, Font textFont) {
        this.textStr = textStr;
        this.textFont = textFont;
    }

    public TextPath_V3(TextPath_V3 tp) {
        this.textStr = tp.textStr;
        // Font state is copied field by field; when fontSize is set, a new Value is built so the
        // copy does not share the source's size.
        this.textStr = tp.textStr;
        this.fontFamily = tp.fontFamily;
        this.fontSize = tp.fontSize != null ? new Value(tp.fontSize) : null;
        this.fontStyle = tp.fontStyle;
        // With no size the copy reuses the source's Font object as is.
        this.textFont = this.fontSize != null ? new Font(fontFamily, fontStyle, this.fontSize.getInt().intValue()) : tp.textFont;
    }

    /**
     * Builds the Font directly from the given ints; setParser runs last, after fontSize exists, so
     * the size Value receives the parser too.
     */
    public TextPath_V3(String textStr, String fontFamily, Integer fontStyle, Integer fontSize, Parser parser) {
        this.textStr = textStr;
        this.fontFamily = fontFamily;
        this.fontSize = new Value((double)fontSize, parser);
        this.fontStyle = fontStyle;
        this.textFont = new Font(fontFamily, fontStyle, fontSize);
        setParser(parser);
    }

    public TextPath_V3(String textStr, Parser parser) {
        this.textStr = textStr;
        this.textFont = null;
        setParser(parser);
    }

    public TextPath_V3(String textStr, Font textFont, Parser parser) {
        this.textStr = textStr;
        this.textFont = textFont;
        this.fontFamily = this.textFont.getFamily();
        // Here setParser runs before fontSize exists, so only the superclass gets the parser; the
        // new size Value is given it directly instead. fontStyle is taken from the font.
        setParser(parser);
        this.fontSize = new Value((double)textFont.getSize(), parser);
        this.fontStyle = textFont.getStyle();
    }

    /**
     * The size string is parsed as a formula and may throw BadFormulaException; FontStyleMap turns
     * the style name into style bits.
     */
    public TextPath_V3(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException {
        this.textStr = textStr;
        this.fontFamily = fontFamily;
        this.fontSize = new Value(fontSize, parser);
        this.fontStyle = FontStyleMap.getStyle(fontStyle);
        this.textFont = new Font(this.fontFamily, this.fontStyle, this.fontSize.getVal().intValue());
        setParser(parser);
    }

    @Override
    public PathObject_v6 upgradeV5() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns null.
     */
    public static TextPath_V3 importV1(Element doc) {
        return null;
    }

    /**
     * Reads the four attributes and builds through the string constructor, so a bad size formula
     * surfaces as BadFormulaException.
     */
    public static TextPath_V3 importV2(Element doc, Parser parser) throws BadFormulaException {

        TextPath_V3 t = null;

        String textStr = doc.getAttribute("textStr");
        String fontFamily = doc.getAttribute("fontFamily");
        String fontStyleStr = doc.getAttribute("fontStyle");
        String fontSize = doc.getAttribute("fontSize");

        t = new TextPath_V3(textStr, fontFamily, fontStyleStr, fontSize, parser);

        return t;
    }

    /**
     * Reads the same attributes, in the same way, as importV2.
     */
    public static TextPath_V3 importV3(Element doc, Parser parser) throws BadFormulaException {

        TextPath_V3 t = null;

        String textStr = doc.getAttribute("textStr");
        String fontFamily = doc.getAttribute("fontFamily");
        String fontStyleStr = doc.getAttribute("fontStyle");
        String fontSize = doc.getAttribute("fontSize");

        t = new TextPath_V3(textStr, fontFamily, fontStyleStr, fontSize, parser);

        return t;
    }

    /**
     * Builds a new string each call, since String is immutable.
     */
    public void appendChar(char c) {
        this.textStr = this.textStr + c;
    }

    public void backspace() {
        // Backspace on empty text does nothing.
        if (!textStr.isEmpty()) {
            textStr = textStr.substring(0, textStr.length() - 1);
        }
    }

    @Override
    public List<Polygon> getPolygons() {

        List<Polygon> polys = new ArrayList<Polygon>();
        // One polygon made from the four box corners.
        polys.add(new Polygon(getCorners()));
        
        return polys;
    }

    /**
     * Corners run (0,0), (w,0), (w,ascent), (0,ascent), in inches; the box is only ascent tall, so
     * descenders fall below it. For example, 144 px of width gives w = 2.0.
     */
    @Override
    public List<double[]> getCorners() {
        List<double[]> verts = new ArrayList<double[]>();


        verts.add(new double[]{0, 0, 0});
        verts.add(new double[]{getWidth(), 0, 0});
        verts.add(new double[]{getWidth(), getAscent(), 0});
        verts.add(new double[]{0, getAscent(), 0});


        return verts;
    }

    @Override
    public List<double[]> getBounds() {
        return getCorners();
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return ((this.textStr == null) || this.textStr.isEmpty());
    }

    @Override
    public GeneralPath getGeneralPath() {
        double[] c;

        List<double[]> corners = getCorners();

        c = corners.get(0);
        GeneralPath gp = new GeneralPath();
        gp.moveTo(c[0],c[1]);
        c = corners.get(1);
        gp.lineTo(c[0],c[1]);
        c = corners.get(2);
        gp.lineTo(c[0],c[1]);
        c = corners.get(3);
        gp.lineTo(c[0],c[1]);
        // The outline ends with a lineTo back to the first corner, not closePath.
        c = corners.get(0);
        gp.lineTo(c[0],c[1]);

        return gp;
    }

    /**
     * Shifts the parent's attachment location left by the width and down by the full height
     * (ascent, descent and leading), not by the ascent used for the box.
     */
    @Override
    public void fromFace(boolean invertX, boolean invertY) {
        ValuePoint2D p = this.parentThing2D.getAttach2D().getLocation();
        if (invertX) {
            p.getX().setValStr(p.getX().getVal() - getWidth());
        }
        if (invertY) {
            p.getY().setValStr(p.getY().getVal() - getHeight());
        }
    }

    /**
     * Applies the same shift as fromFace.
     */
    @Override
    public void toFace(boolean invertX, boolean invertY) {
        ValuePoint2D p = this.parentThing2D.getAttach2D().getLocation();
        if (invertX) {
            p.getX().setValStr(p.getX().getVal() - getWidth());
        }
        if (invertY) {
            p.getY().setValStr(p.getY().getVal() - getHeight());
        }
    }

    @Override
    public void reflectX() {
        throw new UnsupportedOperationException("No longer supported");
    }

    @Override
    public void reflectY() {
        throw new UnsupportedOperationException("No longer supported");
    }

    /**
     * Moves x by one text width, for example x = 3.0 with width 1.5 gives 1.5.
     */
    @Override
    public void reflectFormulaX() {
        double d = this.parentThing2D.getAttach2D().getLocation().getX().getVal();
        this.parentThing2D.getAttach2D().getLocation().getX().setValStr(d-getWidth());
    }

    /**
     * Moves y by the full text height, matching reflectFormulaX.
     */
    @Override
    public void reflectFormulaY() {
        double d = this.parentThing2D.getAttach2D().getLocation().getY().getVal();
        this.parentThing2D.getAttach2D().getLocation().getY().setValStr(d-getHeight());
    }

    /**
     * num = (200 - 9) / 1 = 191, so the array holds "9" through "199".
     */
    public static String[] makeFontSizes() {
        int min = 9;
        int max = 200;
        int inc = 1;
        int num = (max - min) / inc;
        String[] fontSizes = new String[num];
        for (int i=0; i<num; i++) {
            int value = min + (i*inc);
            fontSizes[i] = Integer.toString(value);
        }
        return fontSizes;
    }

    /**
     * Copies through the copy constructor, which gives the copy its own size Value.
     */
    @Override
    public PathObject_v5 copy() {
        return new TextPath_V3(this);
    }

}
