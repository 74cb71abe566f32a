/*
 * Runs the 2D placeholders-in-face checks over a ThickFace's flats. A checker manager is built
 * through Guicer for those flats and wrapped in a Thing2DDesignCheckStrategy. The flats are then
 * visited with that strategy, and the results it holds are merged into the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

public class PlaceholdersNotFoundInFaceChecker extends AbstractThing3DChecker {
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(face));
        }
    }

    private DesignCheckResults checkThisFace(ThickFace face) {
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(
                Guicer.make(Thing2DCheckerManagerFactory.class).createPlaceholdersInFaceChecker(face.getFlats()));
        // The visit has to run before getDesignCheckResults is read, because the results come from
        // the strategy after it has walked the flats.
        Thing2DVisitor.visitNonSnapPt(strategy, face.getFlats());
        return strategy.getDesignCheckResults();
    }
    
}
