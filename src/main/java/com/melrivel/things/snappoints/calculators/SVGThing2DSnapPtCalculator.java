/*
 * Adds the four corners of an SVG thing's local boundary rectangle as bounding snap points on top
 * of the default points, only when the caller asks for bounding points.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.util.List;

public class SVGThing2DSnapPtCalculator extends DefaultSnapPtCalculator {

    public SVGThing2DSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {

        List<SnapPoint2D> snapPts = super.makeSnapPts(snapPtID, addBoundingSnapPts);

        // When addBoundingSnapPts is false, or the thing is not an SVGThing2D, the default list
        // from the superclass is returned unchanged.
        if (addBoundingSnapPts) {
        
            thingRef.getObserver()
                    .filter(SVGThing2D.class::isInstance)
                    .map(SVGThing2D.class::cast)
                    .map(Thing2D::getLocalBoundaryComponent)
                    .map(LocalBoundaryComponent2D::getRect)
                    .ifPresent(r -> {
                        // Corners are added in this order. For x 0, y 0, width 100 and height 50
                        // they are (0, 0), (100, 0), (100, 50) and (0, 50), each appended to the
                        // default list in place.
                        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x, r.y}, "Lower-Left Bounding");
                        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x + r.width, r.y}, "Lower-Right Bounding");
                        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x + r.width, r.y + r.height}, "Upper-Right Bounding");
                        SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{r.x, r.y + r.height}, "Upper-Left Bounding");
                    });
            
        }

        return snapPts;

    }

}
