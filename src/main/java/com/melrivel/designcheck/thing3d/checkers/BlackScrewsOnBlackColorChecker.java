/*
 * Warns when a near-black sheet part has screws that are not black. checkThing3D goes on only for
 * sheet parts with metal info whose color has red, green and blue each below 40. The finish of the
 * first non-transient screw sharing the part's parent part then decides. A result also sets the
 * parent assembly's user screw choice to DEFINITIVE_CHOICE.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BlackScrewsOnBlackColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.fasteners.Screw;

import java.awt.Color;
import java.util.Optional;

public class BlackScrewsOnBlackColorChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            if (ThingInterrogator.isSheetPart(part) && part.getMetal() != null) {
                Color c = part.getMetal().getColor();
                // Each channel must be under 40: a color of (30, 30, 30) passes, while (30, 30,
                // 45) does not.
                if (c.getRed() < 40 && c.getBlue() < 40 && c.getGreen() < 40) {
                    designCheckInfo.addResults(checkThisPart(part));
                }
            }
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getBlackScrewsOnBlackColorWarnings(part));
        return designCheckResults;
    }

   private BlackScrewsOnBlackColorResult getBlackScrewsOnBlackColorWarnings(Part part) {

        BlackScrewsOnBlackColorResult blackScrewsOnBlackColorResult = new BlackScrewsOnBlackColorResult();

        // Only the first matching screw's finish is read, so the order of the stream decides which
        // screw's finish is judged.
        Optional<Screw.SCREW_FINISH> finish = part.streamExistingNonTransient()
            .filter(Screw.class::isInstance)
            .map(Screw.class::cast)
            .filter(s -> ThingInterrogator.hasSameParentPart(part, s))
            .map(Screw::getFinish)
            .findFirst();

        // An empty Optional, meaning no screw was found for this part, returns null just as a
        // BLACK finish does.
        if (finish.isPresent() && !finish.get().equals(Screw.SCREW_FINISH.BLACK)) {
            blackScrewsOnBlackColorResult.addErrorSubject(part);
            // This side effect runs before the result is returned and only when a result is
            // produced.
            part.getParentAssembly().ifPresent(a->a.setUserScrewChoice(ThingInterrogator.USER_SCREW_CHOICES.DEFINITIVE_CHOICE));
            return blackScrewsOnBlackColorResult;
        }
        return null;
    }
}
