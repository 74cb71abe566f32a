/*
 * Static entry points that run the snap-point repair strategies over a part. Faces are handled
 * before the flat pattern. For each face, and for the flat pattern, the dimension-line strategy
 * runs before the callout strategy, and Thing2DModifier.onChildrenChanged is then called on the
 * root that was changed. The abstract members only restate the ISnapPtIDFixer checks.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.reference.IReferable;
import com.melrivel.things.Part;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.List;

/**
 * This class will traverse through the flats and dimension lines looking for snapPts that need to be refixed.
 */
public abstract class SnapPtIDFixer implements ISnapPtIDFixer {

    public static void fixSnapPtIDs(Part part) {
        fixFaces(part);
        fixFlatpattern(part);
    }

    public static void fixFlatpattern(Part part) {
        FlatpatternThing2D flatpattern = part.getFlatpattern();
        fixFlatpattern(flatpattern);
    }

    public static void fixFlatpattern(FlatpatternThing2D flatpattern) {
        new SnapPtDimensionLineInFlatpatternFixerStrategy(flatpattern).run();
        new CalloutInFlatpatternFixerStrategy(flatpattern).run();
        Thing2DModifier.onChildrenChanged(flatpattern);
    }

    /**
     * Restricts both strategies to the given things and, unlike fixFlatpattern, does not call
     * onChildrenChanged afterwards.
     */
    public static void fixFlatpatternWIThings(FlatpatternThing2D flatpattern, List<Thing2D> wiThings) {
        new SnapPtDimensionLineInFlatpatternFixerStrategy(flatpattern).runOn(wiThings);
        new CalloutInFlatpatternFixerStrategy(flatpattern).runOn(wiThings);
    }

    private static void fixFaces(Part part) {
        ThingExplorer.streamFaces(part)
                .forEach(f ->
                {
                    new SnapPtDimensionLineInFaceFixerStrategy(f).run();
                    new CalloutInFaceFixerStrategy(f).run();
                    Thing2DModifier.onChildrenChanged(f.getFlats());
                });
    }

    // for implementers to fill in.
    @Override
    public abstract boolean isValidSnapPt(IsSnapPt snapPt);
    @Override
    public abstract boolean isValidIDForFixer(IReferable referable);
    @Override
    public abstract boolean isValidIDForFixer(String id);
}
