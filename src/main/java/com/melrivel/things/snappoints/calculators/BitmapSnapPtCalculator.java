/*
 * Takes the default snap points and, when bounding points are requested, adds the four corners of
 * the thing's local boundary rectangle.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;

import java.util.List;

public class BitmapSnapPtCalculator extends DefaultSnapPtCalculator {

    public BitmapSnapPtCalculator(Thing2D thingRef) {
        super(thingRef);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);
        // Without an observer, only the default points are returned.
        if (addBoundingSnapPts)
            thingRef.getObserver()
                .map(Thing2D::getLocalBoundaryComponent)
                .map(LocalBoundaryComponent2D::getRect)
                .ifPresent(r -> {
                    // Corners come from x, y, width and height; x=1, y=2, w=3, h=4 gives
                    // lower-left (1,2), lower-right (4,2), upper-right (4,6) and upper-left (1,6).
                    SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[] { r.x, r.y },                          "Lower-Left Bounding");
                    SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[] { r.x + r.width, r.y },                "Lower-Right Bounding");
                    SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[] { r.x + r.width, r.y + r.height },     "Upper-Right Bounding");
                    SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[] { r.x, r.y + r.height },               "Upper-Left Bounding");
                });
        return snapPts;
    }

}
