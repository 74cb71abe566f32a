/*
 * Reports SVG graphics whose text is smaller than the fabricator's minimum for its font.
 * checkThing2D extracts each text run's font family and scaled size, then, for items on a face,
 * compares them with the digital print minimum when the face prints color directly on the item's
 * side and with the silkscreen minimum otherwise. Every failing font adds one HTML line, and each
 * item gets at most one result carrying all of them.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintWithInvalidSVGTextSizeResult;
import com.melrivel.designcheck.thing2d.results.SilkscreenWithInvalidSVGTextSizeResult;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.ISVGThing;
import com.melrivel.utils.gui.FontFamilies;

import java.util.List;

import org.apache.commons.math3.util.Pair;

/**
 * If SVG file has text whose font size is below the fabricator's minimum for the specified font, reports a result for
 * silkscreen or for digital print.
 * 
 *
 */
public class InvalidSVGTextSizeChecker extends Thing2DChecker {

    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckResults ) {
        // Only ISVGThing items of type GRAPHIC or MANUAL_PROCESS_GRAPHIC are checked.
        if ( thing2DToCheck instanceof ISVGThing && ( thing2DToCheck.getType() == PathType.GRAPHIC || thing2DToCheck.getType() == PathType.MANUAL_PROCESS_GRAPHIC ) ) {
            ThickFace face = thing2DToCheck.getContainingFace();
            ISVGThing svgThing2D = (ISVGThing) thing2DToCheck;
            List<Pair<String, Double>> fontsWithSizes = SVGUtils.getAllTextWithFontsAndScaledSizesInSVGThing2D( svgThing2D );

            // An item with no containing face gets no result, although its fonts were already
            // extracted.
            if ( null != face ) {
                if ( (face.isDirectColorPrinting( thing2DToCheck.isOnBottom() )) ) {
                    checkDigitalPrintMinSize( svgThing2D, fontsWithSizes, designCheckResults );
                }
                else {
                    MetalInfo metal = face.getMetal();
                    // The sandtex flag is a case-insensitive substring match on the metal's color
                    // name and is false when the face has no metal.
                    boolean isSandtex = metal != null && metal.getColorName().toLowerCase().contains( "sandtex" );
                    checkSilkscreenMinSize( svgThing2D, fontsWithSizes, isSandtex, designCheckResults );
                }
            }
        }
    }

    private static void checkSilkscreenMinSize( ISVGThing svgThing2D, List<Pair<String, Double>> fontsWithSizes, boolean hasSandtex, DesignCheckResults designCheckResults ) {
        // Starts with a break so the first failing font begins on its own line.
        String errorMessages = "<br />";
        boolean failed = false;
        for ( Pair p : fontsWithSizes ) {
            String fontFamily = (String) p.getFirst();
            double fontSize = (Double) p.getSecond();
            int min = FontFamilies.getMinimumSilkscreenFontSize( fontFamily, hasSandtex );
            // The comparison uses the exact size, while the message truncates it: 7.6 against a
            // minimum of 8 fails and is shown as size 7.
            if ( fontSize < min ) {
                failed = true;
                errorMessages += getSingleErrorMessage( fontFamily, fontSize, min );
            }
        }
        // All failures for the item share this single result.
        if ( failed ) {
            SilkscreenWithInvalidSVGTextSizeResult textSizeResult = new SilkscreenWithInvalidSVGTextSizeResult();
            textSizeResult.addErrorSubject( (Thing) svgThing2D );
            textSizeResult.setErrorMessage( makeErrorMessage( false, errorMessages ) );
            designCheckResults.addResult( textSizeResult );
        }
    }

    /**
     * Same loop as the silkscreen check, but the minimum depends only on the font family.
     */
    private static void checkDigitalPrintMinSize( ISVGThing svgThing2D, List<Pair<String, Double>> fontsWithSizes, DesignCheckResults designCheckResults ) {
        String errorMessages = "<br />";
        boolean failed = false;

        for ( Pair p : fontsWithSizes ) {
            String fontFamily = (String) p.getFirst();
            double fontSize = (Double) p.getSecond();
            int min = FontFamilies.getMinimumDigitalPrintFontSize( fontFamily );
            if ( fontSize < min ) {
                failed = true;
                errorMessages += getSingleErrorMessage( fontFamily, fontSize, min );
            }
        }
        if ( failed ) {
            DigitalPrintWithInvalidSVGTextSizeResult textSizeResult = new DigitalPrintWithInvalidSVGTextSizeResult();
            textSizeResult.addErrorSubject( (Thing) svgThing2D );
            textSizeResult.setErrorMessage( makeErrorMessage( true, errorMessages ) );
            designCheckResults.addResult( textSizeResult );
        }
    }

    private static String getSingleErrorMessage( String fontFamily, double fontSize, int min ) {
        String error;
        // The "undetermined font" label, matched ignoring case, gets the word default before
        // minimum. Example: family Sans, size 9.9, minimum 10 gives "Sans, size 9; minimum allowed
        // size is 10<br />".
        if ( fontFamily.equalsIgnoreCase("undetermined font")) {
            error = fontFamily + ", size " + (int) fontSize + "; default minimum allowed size is " + min + "<br />"; 
        }
        else {
            error = fontFamily + ", size " + (int) fontSize + "; minimum allowed size is " + min + "<br />";
        }
        return error;
    }

    /**
     * Wraps the collected lines in a prompt that opens with a bold tag; only the silkscreen form
     * adds a suggestion to switch to digital print, while the digital print form ends with a plain
     * break.
     */
    private static String makeErrorMessage( boolean isDigitalPrint, String errorMessages ) {
        String digPrintPrompt = "<br />";
        String graphicType;
        if ( isDigitalPrint ) {
            graphicType = "digital print";
        }
        else {
            graphicType = "silkscreening";
            digPrintPrompt = " Or, you may wish to switch to digital print, which allows for smaller font sizes.<br />";
        }
        return "<b>Your SVG graphic contains the following invalid font sizes for " + graphicType + ": <br /> " + errorMessages
                + "<br />Please enlarge your image, or correct these fonts in your graphic file." + digPrintPrompt;
    }
}
