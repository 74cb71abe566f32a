/*
 * Reports a ThickFace that has a grained-finish powder coat and holds 2D things for which
 * SilkscreenGrainedFinishNonStockSingleColorChecker.isSilkscreenNonStock1Color is true given that
 * face. checkThing3D keeps only ThickFace. checkThisFace checks the coat first, then gathers the
 * offenders, and returns one result or null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishNonStockSingleColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenGrainedFinishNonStockSingleColor3DResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenGrainedFinishNonStockSingleColor3DChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // A null from checkThisFace, for an uncoated face or one with no offenders, is handed
            // to addResult unchanged.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        if (!ThingInterrogator.hasGrainedFinishPowderCoat(face))
            return null;

        // Reached only for coated faces; an empty list here also yields null.
        List<Thing2D> silkscreens = silkscreensWithIssue(face);
        if (!silkscreens.isEmpty()) {
            SilkscreenGrainedFinishNonStockSingleColor3DResult result = new SilkscreenGrainedFinishNonStockSingleColor3DResult();
            // Subjects go in as the flats collection, then the face, then the offending things.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(silkscreens);
            return result;
        }

        return null;
    }

    private List<Thing2D> silkscreensWithIssue(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(t -> SilkscreenGrainedFinishNonStockSingleColorChecker.isSilkscreenNonStock1Color(t, face))
                .collect(Collectors.toList());
    }
}
