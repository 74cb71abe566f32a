/*
 * Reports a ThickFace marked as no-finish whose flats contain graphics that fail
 * SilkscreenNoFinishMultiColorChecker.passesCheck. checkThing3D keeps only ThickFace, and
 * checkThisFace tests ThingInterrogator.isNoFinish before streaming the flats.
 * isSilkcreenOnBareMetalMultiColor decides each thing here rather than handing it to a single 2D
 * predicate. The face itself is not passed to the per-thing test.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishMultiColor3DResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenNoFinishMultiColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        // A face that does not pass isNoFinish returns null here without its flats being examined.
        if (!ThingInterrogator.isNoFinish(face))
            return null;

        List<Thing2D> silkscreens = silkscreensWithIssues(face);
        if (!silkscreens.isEmpty()) {
            SilkscreenNoFinishMultiColor3DResult result = new SilkscreenNoFinishMultiColor3DResult();
            // Subjects are added as the flats collection, then the face, then each offending
            // graphic.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(silkscreens);
            return result;
        }

        return null;
    }

    private List<Thing2D> silkscreensWithIssues(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(thing -> isSilkcreenOnBareMetalMultiColor(thing))
                .collect(Collectors.toList());
    }

    /**
     * A thing is kept exactly when it is a graphic and SilkscreenNoFinishMultiColorChecker.passesCheck
     * returns false for it, as the 2D checker flags it. A true result excludes it.
     */
    private boolean isSilkcreenOnBareMetalMultiColor(Thing2D thing2DToCheck) {
        // The || short-circuits, so passesCheck is called only for things that isGraphicAWI
        // accepts; a non-graphic returns false without it.
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck) || SilkscreenNoFinishMultiColorChecker.passesCheck(thing2DToCheck))
            return false;

        return true;
    }
}
