/*
 * Reports a ThickFace whose flats hold a pocket with faces lying above it. For an assembly, each
 * existing non-transient 2D item is checked on its own, and the first match found ends the search.
 * Any other Thing2D is checked directly. The error subject is the face containing the pocket, not
 * the pocket itself.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PocketPlanarResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.Optional;

public class PocketPlanarChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if ( thing3DToCheck instanceof ThickFace ) {
            ThickFace face = (ThickFace) thing3DToCheck;
            checkThisFace(face).ifPresent(result -> designCheckInfo.addResult(result));
        }
    }

    private Optional<PocketPlanarResult> checkThisFace(ThickFace f) {
        return getPlanarConstraintError(f, f.getFlats());
    }
    /**
     * The face argument is not used; this overload just forwards to the single-argument form.
     */
    public static Optional<PocketPlanarResult> getPlanarConstraintError( ThickFace f, Thing2D t) {
            return getPlanarConstraintError(t);
    }
    public static Optional<PocketPlanarResult> getPlanarConstraintError(Thing2D t) {
        if ( Thing2DInterrogator.isAssembly( t)) {
            // At most one result comes back per assembly, even if several of its items would fail.
            return t.streamExistingNonTransientIn2D()
                    .map(PocketPlanarChecker::checkOneThing2DForFacesLyingAbove)
                    .filter(Optional::isPresent).map(Optional::get).findAny();
        } else {
            return checkOneThing2DForFacesLyingAbove(t);
        }
    }

    /**
     * Both conditions must hold for a result. Its subject is taken from
     * thing2D.getContainingFace().
     */
    public static Optional<PocketPlanarResult> checkOneThing2DForFacesLyingAbove(Thing2D thing2D) {
        if ( ThingInterrogator.isPocket(thing2D) && ThingInterrogator.hasFacesLyingAboveThis(thing2D) ) {
            PocketPlanarResult planarReulst = new PocketPlanarResult();
            planarReulst.addErrorSubject(thing2D.getContainingFace());
            return Optional.of( planarReulst);
        }
        return Optional.empty();
    }
}
