/*
 * Flags a ThickFace whose flats contain 2D things for which
 * SilkscreenNoFinishNonStockSingleColorChecker.thingCausesError is true. The predicate sees only
 * the thing, not the face. This class makes no finish test of its own, so the flats of each
 * visited ThickFace are streamed. Other Thing3D types are ignored.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishNonStockSingleColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishNonStockSingleColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenNoFinishNonStockSingleColor3DChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // A face with no offending thing yields null, which is handed to addResult unchanged.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> errorSubjects = getErrorSubjects(face);
        if (!errorSubjects.isEmpty()) {
            SilkscreenNoFinishNonStockSingleColor3DResult result = new SilkscreenNoFinishNonStockSingleColor3DResult();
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
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(SilkscreenNoFinishNonStockSingleColorChecker::thingCausesError)
                .collect(Collectors.toList());
    }
}
