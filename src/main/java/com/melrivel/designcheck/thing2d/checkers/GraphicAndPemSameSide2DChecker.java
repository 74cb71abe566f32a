/*
 * Flags graphics and PEMs on the same side of a root thing. For a graphic it gathers every PEM on
 * the graphic's side, and for a PEM every graphic on its side. When any are found, it records one
 * result listing them together with the checked thing.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GraphicAndPemSameSide2DResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicAndPemSameSide2DChecker extends Thing2DChecker {

    public GraphicAndPemSameSide2DChecker() {
        // No root is passed in. Each check instead takes the root from the thing being checked.
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        Thing2D rootThing = thing2DToCheck.getRootThing2D();
        boolean thing2DToCheckOnBottom = thing2DToCheck.isOnBottom();
        if (ThingInterrogator.isGraphic(thing2DToCheck)) {
            GraphicAndPemSameSide2DResult result = new GraphicAndPemSameSide2DResult();
            // Things of the other kind on the same side, as given by isOnBottom, become error
            // subjects first. The checked thing is added only if at least one was found.
            ThingExplorer.streamPEMS(rootThing, thing2DToCheckOnBottom).forEach(result::addErrorSubject);
            if (!result.getErrorSubjects().isEmpty()) {
                result.addErrorSubject(thing2DToCheck);
                designCheckInfo.addResult(result);
            }
        }
        // This is a separate if rather than an else, so a thing that is both a graphic and a PEM
        // can add two results.
        if (ThingInterrogator.isPEM(thing2DToCheck)) {
            GraphicAndPemSameSide2DResult result = new GraphicAndPemSameSide2DResult();
            ThingExplorer.streamGraphics(rootThing, thing2DToCheckOnBottom).forEach(result::addErrorSubject);
            if (!result.getErrorSubjects().isEmpty()) {
                result.addErrorSubject(thing2DToCheck);
                designCheckInfo.addResult(result);
            }
        }
    }
}
