/*
 * Reports a sheet Part that has a finish other than "No Finish" but no path face with a cutout
 * lying inside the face's profile rectangle. Every path face is walked, and for each one the
 * cutouts in its flats, stopping at the first contained cutout. Parts with no metal, or with the
 * "No Finish" colour, yield null. A finished part with no path faces, or with faces that have no
 * cutouts, is flagged.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PowderCoatAllowedResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.awt.geom.Rectangle2D;

public class PowderCoatAllowedChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            if (ThingInterrogator.isSheetPart(part)) {
                designCheckInfo.addResults(checkThisPart(part));
            }
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getPowderCoatAllowedErrors(part));
        return designCheckResults;
    }

    private DesignCheckResult getPowderCoatAllowedErrors(Part p) { 
        MetalInfo metal = p.getMetal();
        if (metal != null) {
            // The colour name is compared ignoring case, so "no finish" also skips the check.
            if (!metal.getColorName().equalsIgnoreCase("No Finish")) {
                if (!hasAtLeastOneHangableCutout(p)) {
                    PowderCoatAllowedResult powderCoatAllowedResult = new PowderCoatAllowedResult();
                    powderCoatAllowedResult.addErrorSubject(p);
                    return powderCoatAllowedResult;
                }
            }
        }
        return null;
    }

    private boolean hasAtLeastOneHangableCutout(Part p) {
        return ThingExplorer.streamPathFaces(p)
                .anyMatch(f -> hasHangableCutout(f));
    }

    private boolean hasHangableCutout(PathFace f) {
        // The face rectangle is computed once per face and reused for each of that face's cutouts.
        Rectangle2D faceRect = Bounds2D.getProfileRect(f);
        return ThingInterrogator.streamCutoutsIn(f.getFlats())
                .anyMatch(c -> isHangableCutout(c, f, faceRect))
                ;
    }

    private boolean isHangableCutout(PathObject c, PathFace f, Rectangle2D faceRect) {
        // The cutout's rectangle is measured against the face's flats before the containment test.
        Rectangle2D cutoutRect = c.getRelativeBoundaryComponent().getRect(f.getFlats());
        return RectangleMath.containedIn(cutoutRect, faceRect);
    }

}
