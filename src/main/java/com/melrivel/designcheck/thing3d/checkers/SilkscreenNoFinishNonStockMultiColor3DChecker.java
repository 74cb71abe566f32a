/*
 * Flags a ThickFace whose flats hold 2D things for which
 * SilkscreenNoFinishNonStockMultiColorChecker.check is true against that face. This class makes no
 * finish test of its own; instead it passes the face to the 2D check for each thing. Things that
 * are not a ThickFace are skipped.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishNonStockMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishNonStockMultiColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenNoFinishNonStockMultiColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // A null from checkThisFace, meaning no offending thing was found, is passed through
            // to addResult.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> silkscreens = silkscreensWithIssues(face);
        if (!silkscreens.isEmpty()) {
            SilkscreenNoFinishNonStockMultiColor3DResult result = new SilkscreenNoFinishNonStockMultiColor3DResult();
            // Subjects go in a fixed order: the flats collection, the face, then the offenders in
            // stream order.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(silkscreens);
            return result;
        }

        return null;
    }

    private List<Thing2D> silkscreensWithIssues(ThickFace face) {
        // The stream is consumed fully, so every offending thing is listed, not just the first.
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(thing -> SilkscreenNoFinishNonStockMultiColorChecker.check(thing, face))
                .collect(Collectors.toList());
    }
}
