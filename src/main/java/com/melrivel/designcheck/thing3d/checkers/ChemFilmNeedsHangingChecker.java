/*
 * Warns that a chem-filmed sheet part has no hole it could hang from. Non-sheet parts are skipped.
 * For a chem-film part, every cutout path collected from it is checked, and the first whose local
 * bounding rectangle exceeds 0.1 in both width and height clears the part. Otherwise a
 * ChemFilmHangingResult names the part.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ChemFilmHangingResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class ChemFilmNeedsHangingChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            if (!ThingInterrogator.isSheetPart(part)) { return; }
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getChemFilmHangResult(part));
        return designCheckResults;
    }

    private DesignCheckResult getChemFilmHangResult(Part p) {
        if (ThingInterrogator.isChemFilm(p)) {
            ArrayList<Thing2D> cutouts = new ArrayList<Thing2D>();

            // Only CUTOUT paths count as hanging candidates.
            cutouts.addAll(Thing2DByPathTypeCollector.getThing2Ds(p, PathType.CUTOUT, true));

            // any cutout larger than 0.1 in both directions can be used for hanging
            for (Thing2D cutout : cutouts) {
                Rectangle2D rectBounds = cutout.getLocalBoundaryComponent().getRect();
                // Both sides must be strictly greater than 0.1: a 0.25 by 0.08 slot does not
                // qualify, and a part with no cutouts at all always gets the result.
                if (rectBounds.getHeight() > 0.1 &&
                        rectBounds.getWidth() > 0.1) {
                    return null;
                }
            }
            ChemFilmHangingResult chemFilmHangingResult = new ChemFilmHangingResult();
            chemFilmHangingResult.addErrorSubject(p);
            return chemFilmHangingResult;
        }
        // Parts that are not chem film return null.
        return null;

    }
}
