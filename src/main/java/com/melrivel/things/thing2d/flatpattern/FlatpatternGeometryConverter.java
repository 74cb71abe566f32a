package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the things of a flat pattern into absolute segments in the flat pattern's coordinates.
 */
public class FlatpatternGeometryConverter {

    /**
     * Holds only static methods.
     */
    private FlatpatternGeometryConverter() {
    }

    /**
     * The segments of every thing of the given types under the flat pattern, type by type; an
     * empty list when there are none.
     */
    public static List<PathSegmentAbsolute> convertToSegments(FlatpatternThing2D flatpattern, PathType... types) {
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        // A type listed twice adds its segments twice.
        for (PathType type : types) {
            Thing2DByPathTypeCollector.getThing2Ds(flatpattern, type, false).forEach(thing2D
                    -> segments.addAll(PathSegmentAbsoluteInterrogator.makeSegmentsRelativeTo(flatpattern, thing2D, Connectable.CONNECTION_TYPE.FLAT)));
        }
        return segments;
    }
}
