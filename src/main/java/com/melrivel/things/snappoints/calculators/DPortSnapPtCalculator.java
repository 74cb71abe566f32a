/*
 * Builds snap points for a DPort by turning it into an absolute-coordinate CompositePath and
 * taking that path calculator's points, then adding arc and corner points worked out from the
 * radius and upper-right corner. An absent or non-DPort thing gets an empty list, and the parent's
 * makeSnapPts is not called here.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.formula.Conversions;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;

import java.util.ArrayList;
import java.util.List;

/**
 * DPorts are a given shape. This means that additional DPort specific points can be generated here based on the shape.
 */
public class DPortSnapPtCalculator extends PathObjectSnapPtCalculator {

    public DPortSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts) {
        return this.thingRef.getObserver()
                .filter(DPort.class::isInstance)
                .map(DPort.class::cast)
                .map((DPort dPort) -> createSnapPtsFor(dPort, snapPtID,addBoundingSnapPts))
                .orElse(new ArrayList<>());
    }

    private static List<SnapPoint2D> createSnapPtsFor(DPort dPort, SnapPtID snapPtID, boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts= new ArrayList<>();

        // The path's snap-point component is optional; without it only the shape points below are
        // added.
        CompositePath path= new CompositePath(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(dPort));
        path.getSnapPtComponent()
                .map(SnapPtComponent::getSnapPtCalculator)
                .ifPresent((ISnapPtCalculator calculator) ->
                        SnapPtUtils.addToSnapPts(snapPts,calculator.makeSnapPts(snapPtID, addBoundingSnapPts)));

        // urc is read as {x, half length}; x is reused for the 45-degree offset further down, so
        // the corner point at (-x,0) must be added before x is overwritten.
        double r = dPort.getRadius().getVal();
        double[] urc = dPort.getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];

        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{-x,0}, "Upper-Left Corner");
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{r,0}, "Arc Mid");
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{0,r}, "Arc Start");
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{0,-r}, "Arc End");

        //these 45 degree points should always be extrema.
        x =  Math.cos(Math.PI / 4.0) * r;
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{x,x}, "45 Degree Pt");
        SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{x,-x}, "-45 Degree Pt");

        //if the circle crosses the y axis at more than 45 degrees, then store angles past 90.
        double gamma = Conversions.rad2deg(Math.asin(halfL/r));

        // gamma is the angle whose sine is halfL/r: r=10, halfL=5 gives 30 degrees, so the
        // 135-degree points at about (-7.07, ±7.07) are added, while halfL=8 gives about 53.13
        // degrees and skips them. If halfL exceeds r, Math.asin returns NaN, the comparison is
        // false, and they are skipped too.
        if (gamma < 45.0) {
            SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{-x,x}, "135 Degree Pt");
            SnapPtUtils.addToSnapPts(snapPts,snapPtID, new double[]{-x,-x}, "-135 Degree Pt");
        }

        return snapPts;
    }
}
