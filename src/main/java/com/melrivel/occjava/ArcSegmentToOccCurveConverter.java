/*
 * A PathSegmentToOccCurveConverter whose convert method, for any segment and root, throws
 * UnsupportedOperationException instead of returning a curve.
 */
package com.melrivel.occjava;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Optional;

import org.welvalix.opencascade.jni.Geom_Curve;

public class ArcSegmentToOccCurveConverter extends PathSegmentToOccCurveConverter {

    @Override
    public Optional<Geom_Curve> convert(PathSegment segment, Thing root) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
