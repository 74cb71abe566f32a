/*
 * Models a legacy silkscreen text item as a string plus a font given by family, style and a
 * formula-capable size Value, kept in step with a java.awt.Font. Its size is measured from the
 * font metrics of an offscreen image and converted from pixels by dividing by
 * Constants.ScreenResolution. getRect then shifts that size by the containing face's flips, and
 * the result feeds the bounds, polygons, paths and area. importVany reads XML, sending old
 * versions through Text2D_v5 and newer ones through importPD, rescales sizes not yet corrected by
 * 72/ScreenResolution, and maps Java logical font names to concrete families.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.text2d.Text2D;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class Text2D_v6 extends Thing2D_v6 {

	// instance variables
	private String textStr;
	private Font textFont;
	private Value fontSize;
	private String fontFamily;
	private int fontStyle;
	/**
	 * True once fontSize has been rescaled by 72/ScreenResolution. The v5 and string constructors
	 * leave it false, and the import paths set it true after rescaling.
	 */
	private boolean sizeCorrected;

	@Override
	public Value getHeight() {
		// Uses only the ascent, so descenders fall outside the height; for example, an ascent of
		// 20 px with a resolution of 100 gives 0.2.
		return new Value(Double.valueOf((double) getPixelAscent() / Constants.ScreenResolution), getParser());
	}

	@Override
	public Value getWidth() {
		return new Value(Double.valueOf((double) getPixelWidth() / Constants.ScreenResolution), getParser());
	}

	@Override
	public Value getX() {
		// The position is always zero and the setters below ignore their input, so size and
		// placement come only from the text, the font and the face flips in getRect.
		return new Value(Double.valueOf(0.0), getParser());
	}

	@Override
	public Value getY() {
		return new Value(Double.valueOf(0.0), getParser());
	}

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
		// fontSize holds its own parser, so it is updated separately; it is null until a font or
		// size is given.
		super.setParser(p, deepSet);
		if (fontSize != null) {
			fontSize.setParser(p);
		}
	}

	public String getTextStr() {
		return textStr;
	}

	public void setTextStr(String textStr) {
		this.textStr = textStr;
	}

	public Font getTextFont() {
		return textFont;
	}

	public void setTextFont(Font textFont) {
		// A null font clears every font field and resets the style to 0.
		if (textFont != null) {
			this.textFont = textFont;
			fontFamily = textFont.getFamily();
			// The size Value is built from the font's integer point size and bound to the current
			// parser.
			fontSize = new Value(Double.valueOf(textFont.getSize()), getParser());
			fontStyle = textFont.getStyle();
		} else {
			this.textFont = null;
			fontFamily = null;
			fontSize = null;
			fontStyle = 0;
		}
	}

	public String getFontFamily() {
		return fontFamily;
	}

	/**
	 * The font is rebuilt with the size truncated to an int, so 10.7 becomes 10; when no size is
	 * set yet, the font is cleared.
	 */
	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
		if (fontSize != null) {
			// The size's parser is pushed deeply onto this thing before the font is rebuilt.
			setParser(fontSize.getParser(), true);
			textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
		} else {
			textFont = null;
		}
	}

	public Value getFontSize() {
		return fontSize;
	}

	public void setFontSize(Value fontSize) {
		// Requires a non-null Value, which is stored as given rather than copied; its parser
		// becomes this thing's parser and the font is rebuilt at the truncated size.
		this.fontSize = fontSize;
		setParser(fontSize.getParser(), true);
		textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
		if (fontSize != null) {
			setParser(fontSize.getParser(), true);
			textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
		} else {
			textFont = null;
		}
	}

	/**
	 * returns array of sizes which can be used in dropdowns. produces sizes for every integer value from 7 to 99.
	 * 
	 * @return ascending array of Strings which are the fontSizes
	 */
	public static String[] makeFontSizes() {
		final int min = 7;
		final int max = 100;
		final int inc = 1;
		// With the bounds 7 and 100 and a step of 1, num is 93, so the entries run from 7 to 99
		// and 100 is excluded.
		int num = (max - min) / inc;
		String[] fontSizes = new String[num];
		for (int i = 0; i < num; i++) {
			int value = min + i * inc;
			fontSizes[i] = Integer.toString(value);
		}
		return fontSizes;
	}

	public boolean isSizeCorrected() {
		return sizeCorrected;
	}

	public void setSizeCorrected(boolean sizeCorrected) {
		this.sizeCorrected = sizeCorrected;
	}

	public int getPixelWidth() {
		FontMetrics fm = getFontMetrics();
		return fm.stringWidth(textStr);
	}

	public int getPixelHeight() {
		FontMetrics fm = getFontMetrics();
		return fm.getHeight();
	}

	public int getPixelAscent() {
		FontMetrics fm = getFontMetrics();
		return fm.getAscent();
	}

	public int getPixelDescent() {
		FontMetrics fm = getFontMetrics();
		return fm.getDescent();
	}

	@Override
	public java.awt.geom.Rectangle2D.Double getRect() {
		// Both sizes come from freshly computed font metrics. The origin moves so that the box
		// extends to the negative side along any axis the face flips.
		double w = getWidth().getVal();
		double h = getHeight().getVal();

		double x = 0;
		double y = 0;
		if (getContainingFace()!=null){
			Face_v6 f = getContainingFace();
			double[] flips = getFlipsForTransforms(f.getFaceTrans(), isOnBottom(), false);
			// For example, with no face inversion and the top side shown, the x flip is -1, so x
			// becomes -w; the y flip is -1, so y stays 0.
			if (flips[0]<0) x = -w;
			if (flips[1]>0) y = -h;
		}
		
		return new Rectangle2D.Double(x, y, w, h);
	}

	public double getAscent() {
		return ((double) getPixelAscent()) / Constants.ScreenResolution;
	}

	public double getDescent() {
		return ((double) getPixelDescent()) / Constants.ScreenResolution;
	}

	public FontMetrics getFontMetrics() {
		// The 5x5 image exists only to supply a Graphics2D. Fractional metrics keep glyph advances
		// unrounded before stringWidth returns its int.
		Image img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		Graphics2D g2 = (Graphics2D) g;

		g2.setFont(textFont);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		FontMetrics fm = g2.getFontMetrics();
		return fm;

	}

	@Override
	public boolean duplicates(Thing2D_v6 t) {
		// Compares text, style and size but not the font family; a missing text or size on either
		// side counts as no match.
		if (t == null || !(t instanceof Text2D_v6)) {
			return false;
		} else {
			Text2D_v6 text = (Text2D_v6) t;
			if (textStr == null || text.textStr == null) {
				return false;
			} else if (fontSize == null || text.fontSize == null) {
				return false;
			} else {
				return (textStr.equals(text.textStr) && fontStyle == text.fontStyle && fontSize.duplicates(text.fontSize));
			}
		}
	}

	

	// begin pathFeature implementation methods
	@Override
	public boolean hasCustomerPathType(PATH_TYPE type, Boolean OnBottom) {
		// Template items count only when a face is their direct parent.
		if (isExist() && !(isTemplate() && getDirectParentFace() == null)
				&& (OnBottom == null || isOnBottom() == OnBottom.booleanValue()) && getType().equals(type)) {
			// if it exists ((it is a customer thing || it is a template thing that has a face as a direct parent)
			// && it's OnBottom is equal to the onBottom sent as an argument or the OnBottom argument was null)
			// && this thing is of the type sent as a parameter)
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasType(PATH_TYPE type, Boolean OnBottom) {
		if (isExist() && // if I exist
				(OnBottom == null || isOnBottom() == OnBottom.booleanValue()) && // and I am OnBottom if onBottom != null
				getType().equals(type))// and I am the type of thing that was sent as a parameter
		{
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasRectangle(PATH_TYPE type) {
		return false;
	}

	@Override
	public boolean hasCompositePath(Boolean OnBottom) {
		return false;
	}

	@Override
	public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom) {
		return null;
	}

	@Override
	public void addSilkColorsToSet(Set<DesignerColor> colors, boolean onBottom) {
		// Whitespace-only text contributes no color.
		if (isExist() && isOnBottom() == onBottom && !(textStr.trim().isEmpty())) {
			colors.add(getColor());
		}
	}

	@Override
	public void addColorStrings(Collection<String> colorStrings) {
		// Only silkscreen text reports its color name.
		if (isExist() && !(textStr.trim().isEmpty()) && getType().equals(PATH_TYPE.SILKSCREEN)) {
			colorStrings.add(getColorName());
		}
	}

	// end pathFeature implementation methods

	// constructors
	public Text2D_v6() {
		super();
		// Starts with empty text and no font or size, so setFontFamily and setFontStyle clear the
		// font until setTextFont or setFontSize supplies a size.
		setType(Thing2D_v6.PATH_TYPE.SILKSCREEN);
		textStr = "";
		textFont = null;
		setName("Text");
		sizeCorrected = true;
	}

	/**
	 * The copy gets its own size Value so edits do not leak back; a source with no size gives a
	 * copy with no size and no font.
	 */
	public Text2D_v6(Text2D_v6 tp) {
		super(tp);
		textStr = tp.textStr;
		fontFamily = tp.fontFamily;
		fontSize = (tp.fontSize != null) ? new Value(tp.fontSize) : null;
		fontStyle = tp.fontStyle;
		textFont = (fontSize != null) ? new Font(fontFamily, fontStyle, fontSize.getInt()) : null;
		setName("Text");
		sizeCorrected = tp.sizeCorrected;
	}

	/**
	 * The v5 size is copied without rescaling, and sizeCorrected is false so the caller can
	 * rescale it; the name and notes are carried over.
	 */
	public Text2D_v6(Text2D_v5 tp) {
		super(tp);
		textStr = tp.getTextStr();
		fontFamily = tp.getFontFamily();
		fontSize = new Value(tp.getFontSize());
		fontStyle = tp.getFontStyle();
		textFont = new Font(fontFamily, fontStyle, fontSize.getInt());
		setName(tp.getName());
		copyNotesFrom(tp);
		sizeCorrected = false;
	}

	/**
	 * The parser is set before fontSize exists, so it reaches the size only through its
	 * constructor argument. fontStyle is taken from the font.
	 */
	public Text2D_v6(String textStr, Font textFont, Parser parser) {
		super();
		setType(Thing2D_v6.PATH_TYPE.SILKSCREEN);
		this.textStr = textStr;
		this.textFont = textFont;
		fontFamily = textFont.getFamily();
		setParser(parser, true);
		fontSize = new Value(Double.valueOf(textFont.getSize()), parser);
		fontStyle = textFont.getStyle();
		setName("Text");
		sizeCorrected = true;
	}

	/**
	 * The size string is parsed as a formula and a BadFormulaException propagates. The parser is
	 * set after fontSize exists, so the deep set reaches it too. The style name is mapped through
	 * FontStyleMap.
	 */
	public Text2D_v6(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException {
		super();
		setType(Thing2D_v6.PATH_TYPE.SILKSCREEN);
		this.textStr = textStr;
		this.fontFamily = fontFamily;
		this.fontSize = new Value(fontSize, parser);
		this.fontStyle = FontStyleMap.getStyle(fontStyle);
		setName("Text");
		textFont = new Font(this.fontFamily, this.fontStyle, this.fontSize.getVal().intValue());
		setParser(parser, true);
		sizeCorrected = false;
	}

	// imports
	public Text2D_v6(Thing2D_v6 t, TextPath_V3 textPath) {
		// Takes the font and text from the older path type; the size still needs correction.
		super(t);
		setTextFont(textPath.getTextFont());
		setTextStr(textPath.getTextStr());
		sizeCorrected = false;
	}

	public static Text2D_v6 importVany(Thing2D_v6 parent, Element el, Parser parser, boolean summary, int parentVer) {
		int version = Thing3D_v6.getFileVersion(el);
		Text2D_v6 t;
		// Version 5 and earlier load through Text2D_v5, and their sizes are always rescaled.
		if (version <= 5) {
			t = Text2D_v5.importVany(parent, el, parser, summary, parentVer);
			if (t == null) {
				return null;
			}
			// Converts the stored size with 72/ScreenResolution; for example, 12 at a resolution
			// of 96 becomes 9.
			t.setFontSize(new Value((t.getFontSize().getVal() * 72.0 / Constants.ScreenResolution), t.getParser()));
			t.setSizeCorrected(true);
		} else {
			t = importPD(parent, el, parser, summary);
			if (t == null) {
				return null;
			}
		}
		
		// map Java logical font names to concrete font families
		if (t.getFontFamily().equalsIgnoreCase("Monospaced")) {
			t.setFontFamily("Courier");
		}
		else if (t.getFontFamily().equalsIgnoreCase("Dialog")) {
			t.setFontFamily("Arial");
		}
		else if (t.getFontFamily().equalsIgnoreCase("Serif")) {
			t.setFontFamily("Times New Roman");
		}		
		
		return t;
	}
	
	@Override
	public void conversionsAfterImport() {
		super.conversionsAfterImport();
	}

	public static Text2D_v6 importPD(Thing2D_v6 parent, Element elem, Parser p, boolean summary) {
		Text2D_v6 t = null;
		String textStr = StringHelpers.getTextBody(elem);
		String fontFamily = elem.getAttribute("fontFamily");
		String fontStyleStr = elem.getAttribute("fontStyle");
		String fontSize = elem.getAttribute("fontSize");
		try {
			t = new Text2D_v6(textStr, fontFamily, fontStyleStr, fontSize, p);
			// Rescales when the attribute is missing or equals false; any other value keeps the
			// stored size.
			if (!elem.hasAttribute("sizeCorrected") || elem.getAttribute("sizeCorrected").equalsIgnoreCase("false")) {
				t.setFontSize(new Value((t.getFontSize().getVal() * 72.0 / Constants.ScreenResolution), p));
			}
			t.setSizeCorrected(true);
			Thing2D_v6.importHelperPD(t, elem);
			importAttachment(parent, t, elem);
		} catch (BadFormulaException ex) {
			// If the constructor throws, t stays null and null is returned, which importVany
			// treats as a failed import.
			Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
		}
		return t;
	}

	// Other methods
	@Override
	public Text2D_v6 copy() {
		return new Text2D_v6(this);
	}

	@Override
	public void copyNonThingAttributes(Thing_v6 t) {
		super.copyNonThingAttributes(t);
		if (t instanceof Text2D_v6) {
			Text2D_v6 text = (Text2D_v6) t;
			setTextStr(text.getTextStr());
			// setTextFont rebuilds the size from the font's integer size, so a formula in the
			// source size is not carried over.
			setTextFont(text.getTextFont());
			sizeCorrected = text.sizeCorrected;
		}
	}

	public void appendChar(char c) {
		// Control characters such as newline, tab and backspace are dropped.
		if (!Character.isISOControl(c)) {
			textStr += c;
		}
	}

	public void backspace() {

		// Removes one char; on empty text this does nothing.
		if (!textStr.isEmpty()) {
			textStr = textStr.substring(0, textStr.length() - 1);
		}
	}

	@Override
	public ArrayList<Polygon> getPolygons() {
		ArrayList<Polygon> polys = new ArrayList<Polygon>();
		// A single polygon from the four rectangle corners returned by getBounds.
		polys.add(new Polygon(getBounds()));
		return polys;
	}

	@Override
	public ArrayList<double[]> getBounds() {
		ArrayList<double[]> verts = new ArrayList<double[]>();
		Rectangle2D.Double r = getRect();
		verts.add(new double[] { r.x, r.y });
		verts.add(new double[] { r.x + r.width, r.y });
		verts.add(new double[] { r.x + r.width, r.y + r.height });
		verts.add(new double[] { r.x, r.y + r.height });
		return verts;
	}

	@Override
	public boolean isEmpty() {
		return textStr == null || textStr.isEmpty();
	}
	
	
	
	/**
	 * Outputs a GeneralPath of this text's rectangle, or an empty path when the 2D root has no parent face.
	 */
	@Override
	public java.awt.geom.GeneralPath getGeneralPath() {
		// Without a Face_v6 parent on the 2D root, the path is empty, and getAbsoluteArea then
		// gives an empty Area.
		if (get2DRoot()!=null && get2DRoot().getDirectParentFace()!=null && get2DRoot().getDirectParentFace() instanceof Face_v6){
			Rectangle2D.Double r = getRect();
			java.awt.geom.GeneralPath gp = new java.awt.geom.GeneralPath(r);
			return gp;
		}
		else {
			return new java.awt.geom.GeneralPath(); //return empty
		}
	}
	
	
	@Override
	public Map<Thing2D_v6, java.awt.geom.GeneralPath> getAbsolutePaths(boolean templateItemsAlso) {
		Map<Thing2D_v6, java.awt.geom.GeneralPath> pos = new HashMap<Thing2D_v6, java.awt.geom.GeneralPath>();
		// Template and ephemeral items are left out unless templateItemsAlso is set. The outline
		// is in local rectangle coordinates and closes with an explicit line back to its start.
		if (isExist() && !(!templateItemsAlso && (isTemplate() || isEphemeral()))) {
			java.awt.geom.Rectangle2D r = getRect();
			java.awt.geom.GeneralPath gp = new java.awt.geom.GeneralPath();
			gp.moveTo(r.getMinX(), r.getMinY());
			gp.lineTo(r.getMaxX(), r.getMinY());
			gp.lineTo(r.getMaxX(), r.getMaxY());
			gp.lineTo(r.getMinX(), r.getMaxY());
			gp.lineTo(r.getMinX(), r.getMinY());
			pos.put(this, gp);
		}
		return pos;

	}
	
	@Override
	public Area getAbsoluteArea() {
		GeneralPath gp = getGeneralPath();
		AffineTransform at = getTransform();
		// Transforms the fresh path returned by getGeneralPath in place; no other holder of that
		// path exists.
		gp.transform(at);
		Area a = new Area(gp);
		return a;
	}

	/**
	 * Face conversions and reflections do nothing here; text orientation comes from the flips
	 * computed in getRect.
	 */
	@Override
	public void fromFace(boolean invertX, boolean invertY) {
	}

	@Override
	public void toFace(boolean invertX, boolean invertY) {
	}

	@Override
	public void reflectX() {
	}

	@Override
	public void reflectY() {
	}
	

	public double[] getFlipsForTransforms(ToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview){
		// x starts at -1 and is negated for preview, for invertX and for showing the bottom; y
		// starts at 1, is negated for invertY, then always negated again. For example, invertX
		// alone on the top side gives {1, -1}.
		double xScale = (-1);
		double yScale = (1);
		if (isPreview) xScale*=-1;
		if(trans!=null){
			if(trans.isInvertX()) xScale*=-1;
			if(trans.isInvertY()) yScale*=-1;
		}
		if (isShowingBottom) xScale*=-1;
		
		//always 'flip' the y direction.
		yScale*=-1;
		return new double[]{xScale,yScale};
	}
	
	@Override
	public Text2D upgradeFromV6() {
		// Converts this legacy item into the newer Text2D.
		Text2D t = new Text2D(this);
		return t;
	}
	
	
}
