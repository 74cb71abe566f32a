/*
 * Flags a ThickFace whose flats hold 2D things for which
 * SilkscreenNonStockMultiColorChecker.thingCausesError is true. The per-thing predicate takes only
 * the thing. There is no finish or coat gate here, so the flats of every visited ThickFace are
 * streamed. Things that are not a ThickFace are skipped.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNonStockMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenNonStockMultiColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenNonStockMultiColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // When nothing is flagged, checkThisFace returns null, and that null is passed to
            // addResult unchanged.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> errorSubjects = getErrorSubjects(face);
        if (!errorSubjects.isEmpty()) {
            SilkscreenNonStockMultiColor3DResult result = new SilkscreenNonStockMultiColor3DResult();
            // Subjects go in as the flats collection, then the face, then the offending things in
            // stream order.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(errorSubjects);
            return result;
        }

        return null;
    }

    private List<Thing2D> getErrorSubjects(ThickFace face) {
        // Every offending thing is kept, so one result can name several.
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(SilkscreenNonStockMultiColorChecker::thingCausesError)
                .collect(Collectors.toList());
    }
}
