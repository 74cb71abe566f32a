package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.Geom_Curve;

/**
 * Base for converters that turn one path segment into an OCC curve; each subclass handles one
 * segment kind.
 */
public abstract class PathSegmentToOccCurveConverter {

    static {
        // Natives must be loaded before the subclasses create OCC curves.
        NativesLoader.initOcc();
    }

    /**
     * Collection of all available converters.
     */
    public static final List<PathSegmentToOccCurveConverter> CONVERTERS = new ArrayList<>();

    //Adding specific converters
    static {
        // Fixed registry filled once at class load; the list is mutable, so later additions affect
        // every user.
        CONVERTERS.add(new LineSegmentToOccCurveConverter());
        CONVERTERS.add(new ArcSegmentToOccCurveConverter());
    }

    /**
     * Create a curve from a path segment.
     * @param path       Path segment to convert.
     * @param pathParent The parent of the current path segment.
     * @return Curve, created from current path segment.
     */
    public abstract Optional<Geom_Curve> convert(PathSegment path, Thing pathParent);

}
