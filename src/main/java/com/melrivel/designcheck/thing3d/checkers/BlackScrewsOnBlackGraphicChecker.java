/*
 * Warns when a sheet part has non-black screws and also a graphic printed in a color near black.
 * checkThing3D drops non-sheet parts and collects the part's screws whose finish is not BLACK.
 * Only if some exist does it ask whether any graphic has a silk color that ColorSpaceHelper rates
 * as near black. checkThisPart then always builds the result and marks the parent assembly's screw
 * choice as DEFINITIVE_CHOICE.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BlackScrewsOnBlackGraphicResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.colors.SilkColor;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BlackScrewsOnBlackGraphicChecker extends AbstractThing3DChecker{

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part){
            Part part = (Part)thing3DToCheck;
            if(!ThingInterrogator.isSheetPart(part)) { return; }

            List<Screw> nonBlackScrews = ThingInterrogator.streamScrewsInPartOnly(part)
                .filter(screw->(screw.getFinish()!=Screw.SCREW_FINISH.BLACK))
                .collect(Collectors.toList());

            // The screw test runs before the graphic test, so parts without non-black screws never
            // have their graphics scanned.
            if(nonBlackScrews.isEmpty()) { return; }
            if(!hasBlackGraphic(part)) { return; }
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private static boolean hasBlackGraphic(Part part){
        return ThingInterrogator.streamGraphics(part).anyMatch(BlackScrewsOnBlackGraphicChecker::isBlackGraphic);
    }

    private static boolean isBlackGraphic(Thing2D t){
        // One near-black silk color among several is enough for the graphic to count as black.
        return t.getColorComponent().getSilkColors().stream().anyMatch(isColorNearBlack());
    }

    private static Predicate<SilkColor> isColorNearBlack(){
        return c->ColorSpaceHelper.isColorNearBlack(c.getColor());
    }

    private DesignCheckResults checkThisPart(Part part){
        DesignCheckResults designCheckResults = new DesignCheckResults();
        BlackScrewsOnBlackGraphicResult blackScrewsOnBlackGraphicResult = new BlackScrewsOnBlackGraphicResult();
        blackScrewsOnBlackGraphicResult.addErrorSubject(part);
        designCheckResults.addResult(blackScrewsOnBlackGraphicResult);
        // This runs together with adding the result, so the screw choice changes whenever this
        // warning is raised.
        part.getParentAssembly().ifPresent(a->a.setUserScrewChoice(ThingInterrogator.USER_SCREW_CHOICES.DEFINITIVE_CHOICE));
        return designCheckResults;
    }
    
}
