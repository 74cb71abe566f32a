/*
 * Flags a ThickFace whose 2D flats include things that
 * SilkscreenGrainedFinishMultiColorChecker.check reports against that face. checkThing3D ignores
 * anything that is not a ThickFace. getErrorSubjects filters the flats with the face as context,
 * and checkThisFace turns any offenders into one result, or returns null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenGrainedFinishMultiColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenGrainedFinishMultiColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenGrainedFinishMultiColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            // When no flat thing is flagged, checkThisFace returns null, and that null is passed
            // to addResult as is.
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private SilkscreenGrainedFinishMultiColor3DResult checkThisFace(ThickFace face) {
        List<Thing2D> errorSubjects = getErrorSubjects(face);
        if (errorSubjects.isEmpty())
            return null;

        SilkscreenGrainedFinishMultiColor3DResult result = new SilkscreenGrainedFinishMultiColor3DResult();
        // Subjects go in a fixed order: the flats collection, then the face, then each flagged 2D
        // thing in stream order.
        result.addErrorSubject(face.getFlats());
        result.addErrorSubject(face);
        result.addAllErrorSubjects(errorSubjects);
        return result;
    }

    private List<Thing2D> getErrorSubjects(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(t -> SilkscreenGrainedFinishMultiColorChecker.check(t, face))
                .collect(Collectors.toList());
    }
}
