/*
 * Flags a ThickFace when any 2D thing from its flats makes
 * SilkscreenMultiColorChecker.thingCausesError true for that face. There is no face-level
 * precondition here, so the flats of every ThickFace visited are streamed. Other Thing3D types are
 * ignored.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenMultiColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenMultiColor3DChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // Null, returned when nothing is flagged, goes to addResult unchanged.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> errorSubjects = getErrorSubjects(face);
        if (!errorSubjects.isEmpty()) {
            SilkscreenMultiColor3DResult result = new SilkscreenMultiColor3DResult();
            // Result subjects: the flats collection first, then the face, then the flagged things.
            result.addErrorSubject(face.getFlats());
            result.addErrorSubject(face);
            result.addAllErrorSubjects(errorSubjects);
            return result;
        }

        return null;
    }

    private List<Thing2D> getErrorSubjects(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(t -> SilkscreenMultiColorChecker.thingCausesError(t, face))
                .collect(Collectors.toList());
    }
}
