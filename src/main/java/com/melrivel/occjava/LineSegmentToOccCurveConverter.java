package com.melrivel.occjava;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Optional;

import org.welvalix.opencascade.jni.Geom_Curve;

/**
 * Converts a line segment into a curve through its end points, in the segment's own path
 * coordinates; any other segment gives an empty result.
 */
public class LineSegmentToOccCurveConverter extends PathSegmentToOccCurveConverter {

    @Override
    public Optional<Geom_Curve> convert(PathSegment segment, Thing root) {
        if (!(segment instanceof LineSegment)) {
            return Optional.empty();
        }
        // The B-spline is built from the segment alone, so root has no effect on the result of
        // this converter.
        return Optional.of(ApproximateCurves.createBSplineForm(segment));
    }

}
