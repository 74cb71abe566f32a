/*
 * Runs the 2D merged-shape check over the flat layout of a thick face. The face's flats feed a
 * BadMergedThing2DChecker. Every MergedThing2D that exists in 2D is passed through it, and the
 * results it collects are merged into the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.BadMergedThing2DChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;

public class BadMergedThing2DsInFaceChecker extends AbstractThing3DChecker {
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            designCheckInfo.addResults(checkThisFace((ThickFace) thing3DToCheck));
        }
    }

    private DesignCheckResults checkThisFace(ThickFace face) {

        DesignCheckResults results = new DesignCheckResults();
        FaceFlats flats= face.getFlats();

        // create this checker to run on flats
        BadMergedThing2DChecker checker = new BadMergedThing2DChecker(flats, false); 

        flats.streamExistingIn2D()
        .filter(child->child instanceof MergedThing2D)
        .map(child->(MergedThing2D) child)
        .forEach(mergedThing2D->checker.checkThing2D(mergedThing2D, results));

        return results;
    }

}
