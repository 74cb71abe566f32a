/*
 * Writes SVG presentation attributes onto DOM elements for exported 2D paths and text.
 * exportSubSVGHelper chooses fill and stroke for a path and returns the alignment type, which
 * becomes NONE once a cutout guide outline has been drawn. For text, exportFontFamilyWithStyle
 * collects the font data from a Text2D and exportFontInfo normalizes the family. Families listed
 * in FontFamilies.EXPORT_WITH_STYLE carry bold/italic in the family name itself; any other family
 * is written as-is, followed by separate font-weight and font-style attributes.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.formula.Conversions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import org.w3c.dom.Element;

public class SvgExportHelpers {
	
    /**
     * Three outcomes: a cutout guide outline when ANY_CUTOUT is requested for a CUTOUT path, a
     * filled shape when the path type fills, or a stroke-only outline otherwise; the returned type
     * is the incoming one except in the cutout case.
     */
    public static Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVGHelper(PathObject path, Element e, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, IsDrawable2D drawable2D, SVGExportOption option) {
		String units = option.isExportToAdobe() ? "in" : ""; // explicit units only for Adobe export
		Color color = null;
		// Both conditions must hold, so an ANY_CUTOUT request on a non-cutout path falls through
		// to the normal color logic below.
		if (	    alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT) 
                            && Thing2DInterrogator.isSameType(path, PathType.CUTOUT)) {
			color = Constants.SilkscreenGuideColor;
			e.setAttribute("fill", "none");
			e.setAttribute("stroke", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));
			e.setAttribute("stroke-width", 
                                Double.toString(Conversions.ptsToInches(1))+units);
			
			// The caller receives NONE rather than ANY_CUTOUT for this path.
			alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.NONE;
		} else {
			Color thingColor = path.getColorComponent().getColor();
			// A thing without its own color falls back to red before the path type maps it through
			// the display strategy, highlight state and export option.
			color = path.getType().getSVGExportColor(drawable2D.getDisplayStrategy(), 
                                                                        null != thingColor ? thingColor : Color.RED, 
				path.isHighlight(), option, path);

			if (path.getType().fill(path)) {

				e.setAttribute("fill", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));
				
				if( option.isExportForPresentation() ) {

					// Presentation exports give filled non-graphic types a 1 pt gray outline in
					// addition to the fill.
					if( !path.getType().isGraphicType() ) {
						Color greyColor = Color.gray;
						e.setAttribute("stroke", String.format("rgb(%d,%d,%d)", greyColor.getRed(), greyColor.getGreen(), greyColor.getBlue()));
						e.setAttribute("stroke-width", 
                                                        Double.toString(Conversions.ptsToInches(1))+units);
					}
				}
			} else {
				e.setAttribute("fill", "none");
				e.setAttribute("stroke", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));

				// A missing line thickness falls back to 1 pt; otherwise the brush thickness is
				// converted from points to inches, and Locale.ROOT keeps a '.' decimal separator
				// as SVG requires.
				if (path.brush.getLineThickness() == null) {
					e.setAttribute("stroke-width", 
                                                Double.toString(Conversions.ptsToInches(1))+units);
				} else {
					e.setAttribute("stroke-width", 
                                                String.format(Locale.ROOT, "%f",Conversions.ptsToInches(path.brush.getLineThickness().getVal()))+units);					
				}
			}
		}

		return alignType;
	}

    
	public static void exportFontFamilyWithStyle(Text2D text, Element eThing) {
            SvgExportHelpers.exportFontInfo(text.getFont().getFamily(),
                    text.getTextAttributes().getFontStyle(),
                    text.getFontSize().getValStr(),
                    text.getColorComponent().getColorSVG(),
                    eThing);
	}

    

    
    /**
     * The family is converted first so the EXPORT_WITH_STYLE lookup sees the converted name;
     * weight and style attributes are added only when the family name did not already absorb the
     * style.
     */
    static void exportFontInfo(String family, int style, String size, String color, Element eThing) {  

        family = FontFamilies.convertFamily(family);
        
        boolean styleHandled = SvgExportHelpers.exportFontFamily(family, style, eThing);
        
        eThing.setAttribute("font-size", size);  // this is unrelated to styles

        eThing.setAttribute("fill", color);

        if (!styleHandled) {
            exportFontStyle(style, eThing);
        }
	}

    /**
     * Returns true when the style has been folded into, or deliberately dropped from, the family
     * name, and false when the family was written unchanged.
     */
    private static boolean exportFontFamily(String fontFamily, int fontStyle, Element eThing) {

        if (!FontFamilies.EXPORT_WITH_STYLE.contains(fontFamily)) {
            eThing.setAttribute("font-family", fontFamily);
            return false;
        }

        // Matching uses contains, so any listed family whose name includes these words takes the
        // special route.
        if (fontFamily.contains("Arial Black")) {
            exportArialBlackFont(fontStyle, eThing);
        } else if (fontFamily.contains("CAC Futura Casual")) {
            exportCACFuturaCasualFont(fontFamily, eThing);
        } else {
            exportFamilyWithStyle(fontFamily, fontStyle, eThing);
        }
        return true;
    }

    /**
     * Only PLAIN and ITALIC have names; any other style is logged and no font-family attribute is
     * written at all.
     */
    private static void exportArialBlackFont(int style, Element eThing) {
        switch (style) {
            case Font.PLAIN:
                eThing.setAttribute("font-family", "Arial-Black");
                break;
                case Font.ITALIC:
                eThing.setAttribute("font-family", "Arial-BlackItalic");
                break;
            default:
                Logger.getInstance().addEntry("silly", "Arial Black should not have font style " + style);
                break;
        }
    }
    
    /**
     * The style argument is not used; spaces and periods are stripped, so "CAC Futura Casual"
     * becomes "CACFuturaCasual".
     */
    private static void exportCACFuturaCasualFont(String family, Element eThing) {
        family = family.replaceAll(" ", "");
        family = family.replaceAll("\\.", "");
        eThing.setAttribute("font-family", family);
    }

    /**
     * Appends a style suffix, for example bold "Helvetica" becomes "Helvetica-Bold"; an unknown
     * style is logged and the family is written without a suffix.
     */
    private static void exportFamilyWithStyle(String family, int style, Element eThing) {
        switch (style) {
            case Font.PLAIN: break;
            case Font.BOLD:
                family += "-Bold";
                break;
            case Font.ITALIC:
                family += "-Italic";
                break;
            case Font.BOLD | Font.ITALIC:
                family += "-BoldItalic";
                break;
            default:
                Logger.getInstance().addEntry("silly", "missed font style " + style + " for " + family);
        }
        eThing.setAttribute("font-family", family);
    }

    /**
     * Fallback for families outside EXPORT_WITH_STYLE; BOLD|ITALIC sets both attributes, while
     * PLAIN and unknown styles set neither.
     */
    private static void exportFontStyle(int style, Element eThing) {
        switch (style) {
            case Font.PLAIN: break;
            case Font.BOLD:
                eThing.setAttribute("font-weight", "bold");
                break;
            case Font.ITALIC:
                eThing.setAttribute("font-style", "italic");
                break;
            case Font.BOLD | Font.ITALIC:
                eThing.setAttribute("font-weight", "bold");
                eThing.setAttribute("font-style", "italic");
                break;
            default:
                Logger.getInstance().addEntry("silly", style + " is not a valid font style");
        }
    }

}
