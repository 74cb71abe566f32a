/*
 * Reports a ThickFace that has a grained-finish powder coat and carries 2D things matching
 * SilkscreenGrainedFinishNonStockMultiColorChecker.isSilkcreenOnGrainedNonStockMultiColor. Things
 * that are not a ThickFace are skipped. The face-level coat test runs before any per-thing
 * filtering, so the flats of a face without the coat never reach the 2D checker.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishNonStockMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenGrainedFinishNonStockMultiColor3DResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenGrainedFinishNonStockMultiColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        // Face-level gate: when it fails, the flats are not streamed at all and null is returned.
        if (!ThingInterrogator.hasGrainedFinishPowderCoat(face))
            return null;

        List<Thing2D> silkscreens = silkscreensWithIssues(face);
        if (!silkscreens.isEmpty()) {
            SilkscreenGrainedFinishNonStockMultiColor3DResult result = new SilkscreenGrainedFinishNonStockMultiColor3DResult();
            // Subjects go in as the flats collection, then the face, then the flagged things in
            // stream order.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(silkscreens);
            return result;
        }

        return null;
    }

    private List<Thing2D> silkscreensWithIssues(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(SilkscreenGrainedFinishNonStockMultiColorChecker::isSilkcreenOnGrainedNonStockMultiColor)
                .collect(Collectors.toList());
    }
}
