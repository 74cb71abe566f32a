/*
 * Models a piece of silkscreen text whose position and size come from its string and font rather
 * than from stored coordinates. The font is kept as family, AWT style and a Value size, and each
 * setter rebuilds the AWT Font from those three so they stay in step. Pixel sizes are measured
 * with FontMetrics on a scratch image and divided by Constants.ScreenResolution to get lengths.
 * getRect shifts the bounding rectangle using the flips from getFlipsForTransforms, and the
 * bounds, polygon, path and area are all built from that rectangle. Static import methods read a
 * Text2D XML element by file version into Text2D_v5 or Text2D_v6 objects.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Silkscreened text
 */
public class Text2D_v5 extends Thing2D_v5 {
    
    private String textStr; // what the text actually says
    /**
     * Built from the three fields below; null whenever there is no size, so callers must handle a
     * null font.
     */
    private Font textFont;
    /**
     * Kept as a Value so it can hold a formula; its integer part is what builds textFont.
     */
    private Value fontSize; // in points
    /**
     * Kept even while textFont is null, so a later size or style change can rebuild the font.
     */
    private String fontFamily;
    /**
     * AWT style bits such as Font.PLAIN or Font.BOLD; reset to PLAIN when the font is cleared.
     */
    private int fontStyle;

    @Override
    public Value getHeight() {
        // Converts the pixel ascent to a length by dividing by Constants.ScreenResolution; the
        // descent is left out, so the height covers only the part above the baseline.
        return new Value((double) getPixelAscent()/ (Constants.ScreenResolution), getParser());
    }

    @Override
    public Value getWidth() {
        // Same conversion applied to the pixel width of the whole string, so changing textStr or
        // the font changes the width.
        return new Value((double) getPixelWidth()/ (Constants.ScreenResolution), getParser());
    }

    @Override
    public Value getX() {
        // Text is always at its own origin; any offset comes from getRect and the transform, not
        // from stored coordinates.
        return new Value(0.0, getParser());
    }

    @Override
    public Value getY() {
        return new Value(0.0, getParser());
    }

    /**
     * Size and position are derived from the text and font, so the four setters ignore what they
     * are given.
     */
    @Override
    public void setHeight(Value Height) {
    }

    @Override
    public void setWidth(Value Width) {
    }

    @Override
    public void setX(Value X) {
    }

    @Override
    public void setY(Value Y) {
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        // Keeps the size Value evaluating with the same parser as the object; a null size is
        // skipped because a text can exist without a font.
        if(fontSize != null) { fontSize.setParser(p); }
    }

    
    /**
     * @return the textStr
     */
    public String getTextStr() {
        return textStr;
    }

    /**
     * @param textStr the textStr to set
     */
    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    /**
     * @return the textFont
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * @param textFont the textFont to set
     */
    public void setTextFont(Font textFont) {
        // A non-null font fills family, size and style from itself so all four fields agree; null
        // clears them and resets the style to Font.PLAIN.
        if(textFont != null) {
            this.textFont = textFont;
            fontFamily = textFont.getFamily();
            fontSize = new Value((double)textFont.getSize(), getParser());
            fontStyle = textFont.getStyle();
        } else {
            this.textFont = null;
            fontFamily = null;
            fontSize = null;
            fontStyle = Font.PLAIN;
        }
    }

    /**
     * @return the fontFamily
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * @param fontFamily the fontFamily to set
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        // A family change without a size cannot build a font, so textFont is cleared and the
        // family is kept for later.
        if(fontSize != null) {
            // The size's parser is pushed to this object and below before the font is rebuilt.
            setParser(fontSize.getParser(), true);
            textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
        } else {
            textFont = null;
        }
    }

    /**
     * @return the fontSize
     */
    public Value getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize the fontSize to set
     */
    public void setFontSize(Value fontSize) {
        this.fontSize = fontSize;
        // fontSize must not be null here, since its parser and value are read at once; its parser
        // is adopted by the whole object and the value is cut to an int, so 10.7 gives a 10-point
        // font.
        setParser(fontSize.getParser(), true);
        textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
    }

    /**
     * @return the fontStyle
     */
    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * @param fontStyle the fontStyle to set
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        // Same rule as setFontFamily: without a size the style is only remembered and textFont is
        // cleared.
        if(fontSize != null) {
            setParser(fontSize.getParser(), true);
            textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
        } else {
            textFont = null;
        }
    }

    static public String[] makeFontSizes() {
        // Builds the labels offered as sizes: num is (100 - 7) / 1 = 93, so the array holds 7 up
        // to 99 and 100 itself is not reached.
        int min=7;
        int max=100;
        int inc=1;
        int num = (max-min)/inc;
        String[] fontSizes = new String[num];
        for(int i=0; i<num; i++) {
            int value = min + (i*inc);
            fontSizes[i] = Integer.toString(value);
        }
        return fontSizes;
    }

    public int getPixelWidth() {
        // Width in pixels of the whole string in the current font, measured with fractional
        // metrics on; textStr must not be null.
        return getFontMetrics().stringWidth(textStr);
    }
    
    public int getPixelHeight() {
        // Full line height as FontMetrics defines it, ascent plus descent plus leading.
        return getFontMetrics().getHeight();
    }

    public int getPixelAscent() {
        return getFontMetrics().getAscent();
    }

    public int getPixelDescent() {
        return getFontMetrics().getDescent();
    }

    /**
     * Bounding rectangle of the text, offset according to the flips of the containing face.
     */
    @Override
    public Rectangle2D.Double getRect() {
        // Width and height come from the font metrics; the rectangle starts at the origin and is
        // shifted left or down by its own size when the face flips require it.
        double w = getWidth().getVal();
        double h = getHeight().getVal();

        double x=0;
        double y=0;
        if(getContainingFace() != null) {
            Face_v6 f = getContainingFace();
            // Preview is always false here. Example: with no inverted axes and not on the bottom,
            // flips are {-1, -1}, so x becomes -w and y stays 0; when on the bottom xScale turns
            // to +1 and x stays 0.
            double[] flips = getFlipsForTransforms(f.getFaceTrans(), isOnBottom(), false);
            if(flips[0] < 0) {
                x = -w;
            }
            // flips[1] is positive only when the face transform inverts Y, since the final
            // always-on flip cancels it: 1 * -1 * -1 = 1, which moves the rectangle to y = -h.
            if(flips[1] > 0) {
                y = -h;
            }
        }

        return new Rectangle2D.Double(x, y, w, h);
    }

    public double getAscent() {
        // Pixel ascent turned into a length by the same division as getHeight, so the two always
        // agree.
        return ((double) getPixelAscent())/( Constants.ScreenResolution);
    }

    public double getDescent() {
        return ((double) getPixelDescent())/( Constants.ScreenResolution);
    }


    public FontMetrics getFontMetrics() {
        // Measures on a small scratch image rather than a screen Graphics, so metrics work without
        // a visible component; a new image and Graphics are made on each call.
        BufferedImage bfi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Image img = (Image) bfi;
        Graphics g = img.getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(textFont);
        // Fractional metrics are on, so widths are computed at sub-pixel precision before
        // FontMetrics reports them as ints.
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        FontMetrics fm = g2.getFontMetrics();
        return fm;
    }

    @Override
    public boolean duplicates(Thing2D_v5 t) {
        // Two texts duplicate when both have text and size, their strings and styles are equal and
        // the sizes duplicate by Value.duplicates; the font family is not compared, so the same
        // words in two families count as duplicates.
        if(t == null || !(t instanceof Text2D_v5)) { return false; }
        Text2D_v5 text = (Text2D_v5) t;
        if(textStr == null || text.textStr == null) { return false; }
        if(fontSize == null || text.fontSize == null) { return false; }
        if(textStr.equals(text.textStr) && (fontStyle == text.fontStyle)) {
            return fontSize.duplicates(text.fontSize);
        }
        return false;
    }

    @Override
    public boolean hasFillablePaths() {
        // Text reports no fillable paths; its outline is only the bounding rectangle from getRect.
        return false;
    }

    @Override
    public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom) {
        // A colour is added only for text that exists, is on the requested side and has at least
        // one non-blank character; the Set drops repeats.
        if(isExist() && isOnBottom() == onBottom) {
            if(!textStr.trim().isEmpty()) {
                colors.add(getColor());
            }
        }
    }

    @Override
    public void addColorStrings(Collection<String> colorStrings) {
        // Unlike addSilkColorsToSet the side is not checked, but the type must still be
        // SILKSCREEN, so a text given another type on import adds no colour name.
        if(isExist() && !textStr.trim().isEmpty() && getType().equals(Thing2D_v5.PATH_TYPE.SILKSCREEN)) {
            colorStrings.add(this.getColorName());
        }
    }

    public Text2D_v5() {
        // Starts as empty silkscreen text named Text with no font, family or size.
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        textStr = "";
        textFont = null;
        setName("Text");
    }

    public Text2D_v5(String textStr) {
        // Like the default constructor but with the given string; setParser is not called here.
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        textFont = null;
        this.textStr = textStr;
        setName("Text");
    }

    public Text2D_v5(Text2D_v5 tp) {
        super(tp);
        textStr = tp.textStr;  // text string

        fontFamily = tp.fontFamily;  // for remembering what font family 
        // Copies the size so edits to the copy do not change the source. A source with no size
        // gives a copy with no size and no font.
        fontSize = (tp.fontSize != null) ? new Value(tp.fontSize) : null; // and size for when the font is set to null
        fontStyle = tp.fontStyle;
        // The font is rebuilt from the copied fields rather than shared with the source.
        textFont = (fontSize != null) ? new Font(fontFamily, fontStyle, fontSize.getInt()) : null;
        setName("Text");
    }

    public Text2D_v5(String textStr, String fontFamily, Integer fontStyle, Integer fontSize, Parser parser) {
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        this.textStr = textStr;
        this.fontFamily = fontFamily;
        // Both boxed arguments must be non-null as they are unboxed; the size Value gets the
        // parser before setParser spreads it to the rest of the object.
        this.fontSize = new Value((double) fontSize, parser);
        this.fontStyle = fontStyle;
        textFont = new Font(fontFamily, fontStyle, fontSize);
        setParser(parser, true); // calls Thing.setParser() and propagates down
        setName("Text");
    }

    public Text2D_v5(String textStr, Parser parser) {
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        this.textStr = textStr;
        textFont = null;
        setParser(parser, true); // calls Thing.setParser() and propagates down
        setName("Text");
    }

    public Text2D_v5(String textStr, Font textFont, Parser parser) {
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        this.textStr = textStr;
        // textFont must not be null, since its family is read at once; the size Value is made with
        // the parser argument directly.
        this.textFont = textFont;
        fontFamily = textFont.getFamily();
        setParser(parser, true); // calls Thing.setParser() and propagates down
        fontStyle = textFont.getStyle();
        fontSize = new Value((double)textFont.getSize(), parser);
        setName("Text");
    }

    public Text2D_v5(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException {
        setType(Thing2D_v5.PATH_TYPE.SILKSCREEN);
        this.textStr = textStr;
        this.fontFamily = fontFamily;
        // The size string is parsed as a formula and may throw BadFormulaException, which the
        // import methods catch; the style name goes through FontStyleMap to an AWT style int, and
        // the font uses the integer part of the evaluated size.
        this.fontSize = new Value(fontSize, parser);
        this.fontStyle = FontStyleMap.getStyle(fontStyle);
        setName("Text");
        textFont = new Font(this.fontFamily, this.fontStyle, this.fontSize.getVal().intValue());
        setParser(parser, true); // calls Thing.setParser() and propagates down
    }

    public Text2D_v5(Thing2D_v5 t, TextPath_V3 textPath) {
        // Copies the base fields from t, then takes the font through setTextFont so family, size
        // and style all come from that one font.
        super(t);
        setTextFont(textPath.getTextFont()); // sets fontFamily, fontSize, fontStyle, textFont
        setTextStr(textPath.getTextStr());
    }








    /**
     * Static import entry points; they pick the import function by file version.
     * @param parent
     * @param assem
     * @param p
     * @param summary
     * @param parentVer version used when the element has none
     * @return 
     */
    static public Text2D_v6 importVany(Thing2D_v6 parent, Element assem, Parser p, boolean summary, int parentVer) {
        // Only elements named Text2D, in any letter case, are handled; others give null. A version
        // of 0 is taken as absent and replaced by parentVer; version 4 goes to importV4 and every
        // other value goes to importV5.
        if (assem.getNodeName().equalsIgnoreCase("Text2D")) {
            int version = Thing3D_v6.getFileVersion(assem);
            if (version == 0) { version = parentVer; }

            if (version == 4) return importV4(parent, assem, p, summary);
            else return importV5(parent, assem, p, summary);
        }

        return null;
    }

    /**
     * Same dispatch as importVany but for a Thing2D_v5 parent; the importV4 and importV5 overloads
     * are chosen by the parent's declared type at compile time.
     */
    static public Thing2D_v5 importVOld(Thing2D_v5 parent, Element assem, Parser p, boolean summary, int parentVer) {
        if (assem.getNodeName().equalsIgnoreCase("Text2D")) {
            int version = Thing3D_v6.getFileVersion(assem);
            if (version == 0) { version = parentVer; }
            
            if (version == 4) return importV4(parent, assem, p, summary);
            else return importV5(parent, assem, p, summary);
        }

        return null;
    }
    
    
    
    
    /**
     * the import functions are the connection between xml scraping and object creation
     */
    
    static public Text2D_v5 importV4(Thing2D_v5 parent, Element elem, Parser p, boolean summary) {
        // Finds the Notes child, builds the text from its body and font attributes, then applies
        // name, shared fields, verification, colour, type, existence, side, notes, template flag
        // and last the attachment to the parent. If building the text throws, the error is logged
        // and null is returned with no later step run.
        Text2D_v5 t = null;

        NodeList nodes = elem.getChildNodes();
        Node n = null;
        Element notesEl = null;
        // If several Notes children exist, the last one wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        // getAttribute returns an empty string, not null, for a missing attribute, so every value
        // read below is a string.
        String name = elem.getAttribute("name");

        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");

        try {
            t = new Text2D_v5(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            // log only
            Logger.getInstance().addEntry("minor", "Text2D", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad formula in text element: " + ex.getMessage());
        }
        if (t != null) {
            t.setName(name);
            Thing3D_v6.importHelperV4(t, elem);

            t.importVerified(elem);
            t.importColorV4(elem);

            // type
            if (elem.hasAttribute("type")) {
                // PATH_TYPE.valueOf needs the exact constant name; an unknown name throws
                // IllegalArgumentException, which is not caught here.
                t.setType(Thing2D_v5.PATH_TYPE.valueOf(elem.getAttribute("type")));
            }

            // exists
            try {
                t.importExists(elem);
            } catch (BadFormulaException ex) {
                // A bad existence formula does not abort the import; existence is set to null
                // instead.
                t.setExist(null);
            }

            if (elem.hasAttribute("onBottom")) {
                // Any value other than true, in any letter case, puts the text on top; a missing
                // attribute puts it on the bottom.
                t.setOnBottom(elem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                t.setOnBottom(true);
            }

            // notes 
            if (notesEl != null) {
                Thing3D_v6.importNotesV4(t, notesEl);
            }

            // is template
            Thing3D_v6.importIsTemplate(t, elem);

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (elem.hasAttribute("OriginX") && elem.hasAttribute("OriginY")) { // with origin
                    String rot = elem.getAttribute("rotation");
                    String OriginX = elem.getAttribute("OriginX");
                    String OriginY = elem.getAttribute("OriginY");
                    // Blank rotation or origin strings become 0, so the attachment gets 0 instead
                    // of an empty formula.
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        // The attachment is built only when both origin attributes exist; if its
                        // formulas fail, the failure is logged and the text is still returned.
                        h = new Attachment2D_v5(parent, t, OriginX, OriginY, rot, p);
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + t.getName() + " to " + parent.getName());
                    }
                }
            }
        }
        return t;
    }


    /**
     * Same steps as the v5 overload, but builds a Text2D_v6 and reads colour through importColor
     * instead of importColorV4; the new attachment is not kept in a variable.
     */
    static public Text2D_v6 importV4(Thing2D_v6 parent, Element elem, Parser p, boolean summary) {
        Text2D_v6 t = null;

        NodeList nodes = elem.getChildNodes();
        Node n = null;
        Element notesEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String name = elem.getAttribute("name");

        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");

        try {
            t = new Text2D_v6(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            // log only
            Logger.getInstance().addEntry("minor", "Text2D", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad formula in text element: " + ex.getMessage());
        }
        if (t != null) {
            t.setName(name);
            Thing3D_v6.importHelperV4(t, elem);

            t.importVerified(elem);
            t.importColor(elem);

            // type
            if (elem.hasAttribute("type")) {
                t.setType(Thing2D_v6.PATH_TYPE.valueOf(elem.getAttribute("type")));
            }

            // exists
            try {
                t.importExists(elem);
            } catch (BadFormulaException ex) {
                t.setExist(null);
            }

            if (elem.hasAttribute("onBottom")) {
                t.setOnBottom(elem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                t.setOnBottom(true);
            }

            // notes 
            if (notesEl != null) {
                Thing3D_v6.importNotesV4(t, notesEl);
            }

            // is template
            Thing3D_v6.importIsTemplate(t, elem);

            // Parent and both origin attributes are tested in one condition, which has the same
            // effect as the nested test of the v5 overload.
            if (parent != null && elem.hasAttribute("OriginX") && elem.hasAttribute("OriginY")) { // with origin
                String rot = elem.getAttribute("rotation");
                String OriginX = elem.getAttribute("OriginX");
                String OriginY = elem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v6(parent, t, OriginX, OriginY, rot, p);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "thing2D", "importV3", "Failed to attach " + t.getName() + " to " + parent.getName());
                }
            }
        }
        return t;
    }
    
    
    
    /**
     * Version 5 layout: same sequence as importV4, but the shared fields, colour and notes are
     * read by the V5 helpers.
     */
    static public Text2D_v5 importV5(Thing2D_v5 parent, Element elem, Parser p, boolean summary) {
        Text2D_v5 t = null;

        NodeList nodes = elem.getChildNodes();
        Node n = null;
        Element notesEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String name = elem.getAttribute("name");

        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");

        try {
            t = new Text2D_v5(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            // log only
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }
        if (t != null) {
            t.setName(name);
            Thing3D_v6.importHelperV5(t, elem);

            t.importVerified(elem);
            t.importColorV5(elem);

            // type
            if (elem.hasAttribute("type")) {
                t.setType(Thing2D_v5.PATH_TYPE.valueOf(elem.getAttribute("type")));
            }
            // exists
            try {
                t.importExists(elem);
            } catch (BadFormulaException ex) {
                t.setExist(null);
            }

            if (elem.hasAttribute("onBottom")) {
                t.setOnBottom(elem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                t.setOnBottom(true);
            }

            // notes 
            if (notesEl != null) {
                Thing3D_v6.importNotesV5(t, notesEl);
            }

            // is template
            Thing3D_v6.importIsTemplate(t, elem);

            if (parent != null) {
                Attachment2D_v5 h = null;
                if (elem.hasAttribute("OriginX") && elem.hasAttribute("OriginY")) { // with origin
                    String rot = elem.getAttribute("rotation");
                    String OriginX = elem.getAttribute("OriginX");
                    String OriginY = elem.getAttribute("OriginY");
                    if (rot.trim().isEmpty()) {
                        rot = "0";
                    }
                    if (OriginX.trim().isEmpty()) {
                        OriginX = "0";
                    }
                    if (OriginY.trim().isEmpty()) {
                        OriginY = "0";
                    }
                    try {
                        h = new Attachment2D_v5(parent, t, OriginX, OriginY, rot, p);
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", "thing2D", new Object() {
                }.getClass().getEnclosingMethod().getName(), "Failed to attach " + t.getName() + " to " + parent.getName());
                    }
                }
            }
        }

        return t;
    }
    
    /**
     * Version 5 reading into a Text2D_v6, using importHelperV5 and importNotesV5 with the general
     * importColor.
     */
    static public Text2D_v6 importV5(Thing2D_v6 parent, Element elem, Parser p, boolean summary) {
        Text2D_v6 t = null;

        NodeList nodes = elem.getChildNodes();
        Node n = null;
        Element notesEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }
        }

        String name = elem.getAttribute("name");

        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");

        try {
            t = new Text2D_v6(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            // log only
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }
        if (t != null) {
            t.setName(name);
            Thing3D_v6.importHelperV5(t, elem);

            t.importVerified(elem);
            t.importColor(elem);

            // type
            if (elem.hasAttribute("type")) {
                t.setType(Thing2D_v6.PATH_TYPE.valueOf(elem.getAttribute("type")));
            }
            // exists
            try {
                t.importExists(elem);
            } catch (BadFormulaException ex) {
                t.setExist(null);
            }

            if (elem.hasAttribute("onBottom")) {
                t.setOnBottom(elem.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else {
                t.setOnBottom(true);
            }

            // notes 
            if (notesEl != null) {
                Thing3D_v6.importNotesV5(t, notesEl);
            }

            // is template
            Thing3D_v6.importIsTemplate(t, elem);

            if (parent != null && elem.hasAttribute("OriginX") && elem.hasAttribute("OriginY")) { // with origin
                String rot = elem.getAttribute("rotation");
                String OriginX = elem.getAttribute("OriginX");
                String OriginY = elem.getAttribute("OriginY");
                if (rot.trim().isEmpty()) {
                    rot = "0";
                }
                if (OriginX.trim().isEmpty()) {
                    OriginX = "0";
                }
                if (OriginY.trim().isEmpty()) {
                    OriginY = "0";
                }
                try {
                    new Attachment2D_v6(parent, t, OriginX, OriginY, rot, p);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "thing2D", new Object() {}.getClass().getEnclosingMethod().getName(), "Failed to attach " + t.getName() + " to " + parent.getName());
                }
            }
        }

        return t;
    }



    @Override
    public Text2D_v5 copy() {
        // Goes through the copy constructor, so the copy has its own size Value and font.
        return new Text2D_v5(this);
    }


    public void appendChar(char c) {
        // append normal chars to the text
        if (!Character.isISOControl(c)) {
            // Control characters such as newline, tab or backspace are dropped, so typing keeps
            // the text on one line.
            textStr = textStr + c;
        }
    }
    
    public void backspace() {
        // Removes the last char; an empty string is left as it is. textStr must not be null.
        if (!textStr.isEmpty()) {
            textStr = textStr.substring(0, textStr.length()-1);
        }
    }
    
    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        // The silk area of text is its bounding rectangle, one polygon of four corners; the metal
        // argument does not affect the result.
        ArrayList<Polygon> polys = new ArrayList<Polygon>();

        polys.add(new Polygon(getBounds()));
        return polys;
    }

    @Override
    public ArrayList<double[]> getBounds() {
        // Corners are added in order (x, y), (x + w, y), (x + w, y + h), (x, y + h); with w = 2, h
        // = 1, x = -2, y = 0 that gives (-2, 0), (0, 0), (0, 1), (-2, 1).
        ArrayList<double[]> verts = new ArrayList<double[]>();
        Rectangle2D.Double r = getRect();
        verts.add(new double[]{r.x, r.y});
        verts.add(new double[]{r.x + r.width, r.y});
        verts.add(new double[]{r.x + r.width, r.y + r.height});
        verts.add(new double[]{r.x, r.y + r.height});
        return verts;
    }

    @Override
    public boolean isEmpty() {
        // Null and the empty string count as empty; a string of spaces does not, unlike the colour
        // checks that trim first.
        return !(textStr != null && !textStr.isEmpty());
    }

    @Override
    public GeneralPath getGeneralPath() {
        // A path is returned only when the root's direct parent face is a Face_v6; otherwise the
        // path is empty, so getAbsoluteArea gives an empty Area.
        if(get2DRoot() != null && get2DRoot().getDirectParentFace() != null && get2DRoot().getDirectParentFace() instanceof Face_v6) {
            Rectangle2D.Double r = getRect();
            GeneralPath gp = new GeneralPath(r);
            return gp;
        } else {
            return new GeneralPath();
        }
    }

    @Override
    public Area getAbsoluteArea() {
        GeneralPath gp = getGeneralPath();
        // The local rectangle is moved into absolute coordinates by this object's transform before
        // the Area is made; gp is new from getGeneralPath, so transforming it in place changes
        // nothing else.
        AffineTransform at = getTransform();
        gp.transform(at);
        Area area = new Area(gp);
        return area;
    }
    

    /**
     * This never makes sense for text
     * @param invertX
     * @param invertY 
     */
    @Override
    public void fromFace(boolean invertX, boolean invertY) {
        // nothing to do
    }

    /**
     * This never makes sense for a text
     * @param invertX
     * @param invertY 
     */
    @Override
    public void toFace(boolean invertX, boolean invertY) {
        // nothing to do
    }

    /**
     * Reflection leaves text unchanged; mirroring shows up only through the flips that getRect
     * uses.
     */
    @Override
    public void reflectX() {
        // nothing to do
    }

    @Override
    public void reflectY() {
        // nothing to do
    }


    public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {
        // Starts with X flipped and Y as is, then toggles: preview flips X, each inverted axis of
        // trans flips that axis, showing the bottom flips X, and Y is flipped once more at the
        // end. Example: trans inverting X, bottom showing, no preview gives x = -1 * -1 * -1 = -1
        // and y = 1 * -1 = -1.
        double xScale = -1.0;
        double yScale = 1.0;
        if(isPreview) { xScale *= -1.0; }  // special case for preview
        // A null transform counts as no inversion on either axis.
        if(trans != null) {
            if(trans.isInvertX()) { xScale *= -1.0; }
            if(trans.isInvertY()) { yScale *= -1.0; }
        }
        if(isShowingBottom) { xScale *= -1.0; }
        yScale *= -1.0;  // always flip y
        return new double[]{xScale, yScale};
    }
}
