/*
 * Builds snap points for a Circle: the four edge midpoints of its local boundary rectangle, then
 * whatever the parent PathObjectSnapPtCalculator supplies, and, for a countersunk circle when
 * bounding points are requested, the corners and edge midpoints of the box around its general
 * path. makeSnapPts fixes this order, so outer points always come before inner ones in the list.
 * An absent or non-Circle thing yields an empty list, with no parent points either.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CircleSnapPtCalculator extends PathObjectSnapPtCalculator {

    public CircleSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts= new ArrayList<>();

        // Filtering by type means an absent thing and a non-Circle thing both reach the early
        // empty return below.
        Optional<Circle> circleOp = this.thingRef.getObserver()
                .filter(Circle.class::isInstance)
                .map(Circle.class::cast);
        if(! circleOp.isPresent()) {
            return snapPts;
        }

        Circle circle = circleOp.get();

        addOuterSnapPts(circle, snapPts, snapPtID, addBoundingSnapPts);

        // Inner points are only considered for countersunk circles, and addInnerSnapPts then adds
        // them only when addBoundingSnapPts is true.
        if(circle.hasCountersink()) {
            addInnerSnapPts(circle, snapPts, snapPtID, addBoundingSnapPts);
        }

        return snapPts;
    }

    private void addOuterSnapPts(Circle circle, List<SnapPoint2D> snapPts, SnapPtID snapPtID, boolean addBoundingSnapPts) {
        // For example, x=0, y=0, width=10, height=10 gives (5,0), (5,10), (0,5) and (10,5), in
        // that order, under the identifier strings as written.
        Rectangle2D.Double r = circle.getLocalBoundaryComponent().getRect();

        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width / 2.0), (r.y)},
                "Lower-Left_Lower-Right_Mid Bounding");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width / 2.0), (r.y + r.height)},
                "Lower-Right_Upper-Right_Mid Bounding");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x), (r.y + r.height / 2.0)},
                "Upper-Left_Upper-Right_Mid Bounding");
        SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                new double[]{(r.x + r.width), (r.y + r.height / 2.0)},
                "Lower-Left_Upper-Left_Mid Bounding");

        // The parent's points are appended after the four midpoints, with the same snapPtID and
        // bounding flag passed through.
        SnapPtUtils.addToSnapPts(snapPts, super.makeSnapPts(snapPtID,addBoundingSnapPts));
    }

    /**
     * With addBoundingSnapPts false this adds nothing; the four midpoints reuse the identifier
     * strings from addOuterSnapPts.
     */
    public void addInnerSnapPts(Circle circle, List<SnapPoint2D> snapPts, SnapPtID snapPtID, boolean addBoundingSnapPts) {
        if (addBoundingSnapPts) {
            // Unlike the outer points, these come from the box around the circle's general path
            // rather than its local boundary component.
            Rectangle2D.Double r = getCutoutRect(circle);

            SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{(r.x), (r.y)}, "Lower-Left Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{(r.x + r.width), (r.y)}, "Lower-Right Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{(r.x + r.width), (r.y + r.height)}, "Upper-Right Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID, new double[]{(r.x), (r.y + r.height)}, "Upper-Left Bounding");

            SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                    new double[]{(r.x + r.width / 2.0), (r.y)},
                    "Lower-Left_Lower-Right_Mid Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                    new double[]{(r.x + r.width / 2.0), (r.y + r.height)},
                    "Lower-Right_Upper-Right_Mid Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                    new double[]{(r.x), (r.y + r.height / 2.0)},
                    "Upper-Left_Upper-Right_Mid Bounding");
            SnapPtUtils.addToSnapPts(snapPts, snapPtID,
                    new double[]{(r.x + r.width), (r.y + r.height / 2.0)},
                    "Lower-Left_Upper-Left_Mid Bounding");
        }
    }

    /**
     * Wraps the general path in an Area, takes its bounding box, and passes the box's four corners
     * to Extrema2D, returning the Rectangle2D.Double it reports.
     */
    private static Rectangle2D.Double getCutoutRect(Circle circle) {
        Area shape= new Area(circle.getGeneralPath());
        Rectangle2D rect=shape.getBounds2D();

        List<double[]> allPts = new ArrayList<>();
        double x0 = rect.getX();
        double x1 = x0 + rect.getWidth();
        double y0 = rect.getY();
        double y1 = y0 + rect.getHeight();
        allPts.add(new double[] {x0,y0});
        allPts.add(new double[] {x0,y1});
        allPts.add(new double[] {x1,y1});
        allPts.add(new double[] {x1,y0});
        Extrema2D extrema= new Extrema2D();
        extrema.calcExtremaFor(allPts);
        return extrema.getRect();
    }
}
