/*
 * For an Ellipse, adds the four edge midpoints of its local boundary rectangle and then the parent
 * PathObjectSnapPtCalculator's points; an absent or non-Ellipse thing gets an empty list, without
 * the parent points.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Ellipse;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class EllipseSnapPtCalculator extends PathObjectSnapPtCalculator {

    public EllipseSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        Optional<Ellipse> ellipseOp = this.thingRef.getObserver()
                .filter(Ellipse.class::isInstance)
                .map(Ellipse.class::cast);

        if(!ellipseOp.isPresent()) {
            return snapPts;
        }

        // For example, x=-4, y=-2, width=8, height=4 gives (0,-2), (0,2), (-4,0) and (4,0), in
        // that order.
        Rectangle2D.Double r = ellipseOp.get().getLocalBoundaryComponent().getRect();

        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width/2.0),   (r.y)},
                "Lower-Left_Lower-Right_Mid Bounding");

        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width/2.0),   (r.y + r.height)},
                "Lower-Right_Upper-Right_Mid Bounding");
        
        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x),                 (r.y + r.height/2.0)},
                "Upper-Left_Upper-Right_Mid Bounding");
        
        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width),       (r.y + r.height/2.0)},
                "Lower-Left_Upper-Left_Mid Bounding");
        // addBoundingSnapPts only reaches the parent call; this class adds no corner points
        // itself.
        SnapPtUtils.addToSnapPts(snapPts, super.makeSnapPts(snapPtID,addBoundingSnapPts));
        return snapPts;
    }
}
