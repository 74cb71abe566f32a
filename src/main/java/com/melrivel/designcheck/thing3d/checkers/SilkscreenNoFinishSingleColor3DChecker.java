/*
 * Flags a ThickFace whose flats include 2D things that SilkscreenNoFinishSingleColorChecker.check
 * reports against that face. checkThing3D keeps only ThickFace. getErrorSubjects filters the flats
 * with the face as context, and checkThisFace wraps any offenders into one result or returns null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishSingleColorChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishSingleColor3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenNoFinishSingleColor3DChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private SilkscreenNoFinishSingleColor3DResult checkThisFace(ThickFace face) {
        List<Thing2D> errorSubjects = getErrorSubjects(face);
        // Early return: an empty list means no result object is created, and null goes to
        // addResult.
        if (errorSubjects.isEmpty())
            return null;

        SilkscreenNoFinishSingleColor3DResult result = new SilkscreenNoFinishSingleColor3DResult();
        // Subjects go in as the flats collection, then the face, then the offenders in stream
        // order.
        result.addErrorSubject(face.getFlats());
        result.addErrorSubject(face);
        result.addAllErrorSubjects(errorSubjects);
        return result;
    }

    private List<Thing2D> getErrorSubjects(ThickFace face) {
        return face.getFlats().streamExistingNonTransientIn2D()
                .filter(t -> SilkscreenNoFinishSingleColorChecker.check(t, face))
                .collect(Collectors.toList());
    }
}
