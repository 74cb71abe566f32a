/*
 * Warns about text graphics printed by silkscreen in a user font smaller than 15. checkThing2D
 * filters out templates, non-text things, non-GRAPHIC things, things with no containing face, and
 * faces that use direct color printing on the thing's side. It then applies a fixed threshold
 * instead of FontFamilies' per-font minimums. A match adds a WARNING result with a fixed message.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SmallUserFontsSilkscreenedCheckerResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.gui.FontFamilies;

public class SmallUserFontsSilkscreenedChecker extends Thing2DChecker {

    public SmallUserFontsSilkscreenedChecker() {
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

        if(face == null){
            return; 
        }

        // if not silkscreen, don't bother checking
        if(face.isDirectColorPrinting(thing2DToCheck.isOnBottom())){
            return;
        }

        Text2D t = (Text2D) thing2DToCheck;

        // The threshold is strict and fixed, so size 14 in a user font warns and size 15 does not.
        // Size is tested first, which means isUserFont is called only for small text.
        if((t.getFontSize().getVal() < 15) && FontFamilies.isUserFont(t.getFontFamily())){
            SmallUserFontsSilkscreenedCheckerResult result = new SmallUserFontsSilkscreenedCheckerResult();
            result.setErrorMessage("Depending on the font, this may not look good Silkscreened. We will review it before processing. Alternatively, you may want to consider switching to Digital Print");
            result.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING);
            result.addErrorSubject(t);
            designCheckResults.addResult(result); // add what the result found
        }    
    }
}
