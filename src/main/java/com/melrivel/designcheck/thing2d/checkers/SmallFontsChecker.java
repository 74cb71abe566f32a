/*
 * Adds an ERROR result for a text graphic whose font size is below a minimum for its font, with
 * the minimum chosen by print method. After skipping templates, non-text things, non-GRAPHIC
 * things and things with no face, it asks FontFamilies for either the silkscreen minimum or the
 * digital print minimum. The silkscreen minimum also depends on whether the thing's metal name
 * contains Sandtex. A non-empty message string is the sole signal that a result should be
 * recorded.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SmallFontsCheckerResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.gui.FontFamilies;

public class SmallFontsChecker extends Thing2DChecker {

    public SmallFontsChecker() {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (!checkTemplateObjects && 
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return; 
        }

        if (!(thing2DToCheck instanceof Text2D)) {
            return;
        }

        if (!(thing2DToCheck.getType() == PathType.GRAPHIC)) {
            return;
        }

        ThickFace face = thing2DToCheck.getContainingFace();
        Text2D t = (Text2D) thing2DToCheck;
        String fontName = t.getFont().getFontName();
        // Metal is read from the thing, not the face, and before the null-face guard. A thing
        // with no metal info is treated as not Sandtex.
        MetalInfo metalInfo = thing2DToCheck.getMetal();
        // The contains test is case-sensitive. Example: "Sandtex Black" sets sandtex to true, but
        // "sandtex black" does not.
        boolean sandtex = metalInfo != null && metalInfo.getColorName().contains("Sandtex");
        // Both values are overwritten in whichever branch runs below. A resultString that is still
        // empty at the end means the size met the minimum.
        int minFontSize = 0; 
        String resultString = "";

        // if no face selected, don't bother checking
        if(face == null){
            return; 
        }

        // different check for digital/silkscreen
        if(!face.isDirectColorPrinting(thing2DToCheck.isOnBottom())){
            // silkscreen
            minFontSize = FontFamilies.getMinimumSilkscreenFontSize(fontName,sandtex);
            // The comparison is strict. Example: with a minimum of 8, size 8 passes and size 7
            // adds a result.
            if(t.getFontSize().getVal() < minFontSize){
                resultString = "The chosen font size is below our minimum size of " + minFontSize + " for silkscreening.You may want to consider switching to Digital Print";
            }        
        }else{
            // digital print
            minFontSize = FontFamilies.getMinimumDigitalPrintFontSize(fontName);
            // This uses the same strict comparison as the silkscreen branch, but against the
            // digital print minimum, which ignores Sandtex.
            if(t.getFontSize().getVal() < minFontSize){
                resultString = "The minimum size of our digital print is " + minFontSize + ". Because your font size is less than that, it will require review before processing.";
            }        
        }

        // Both branches leave the string empty when the size is at or above the minimum, so this
        // test alone decides whether a result is added.
        if(!resultString.isEmpty()){
            SmallFontsCheckerResult result = new SmallFontsCheckerResult();
            result.setErrorMessage(resultString);
            result.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
            result.addErrorSubject(t);
            designCheckResults.addResult(result); // add what the result found
        }    
    }
}
