/*
 * Graph subclass that keeps its own copies of two composite paths. It can list their existing
 * adjusted segments, first path before second, and ask the first path for its intersection points
 * with the second. The inherited graph fields start empty through Graph's no-argument constructor.
 */
package com.melrivel.graphtheory;

import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;

public class Intersection extends Graph {

    private CompositePath cp1;
    private CompositePath cp2;

    public Intersection() {
        cp1 = new CompositePath();
        cp2 = new CompositePath();
    }

    public Intersection(CompositePath cp1, CompositePath cp2) {
        this.cp1 = new CompositePath(cp1);
        this.cp2 = new CompositePath(cp2);
    }

    /**
     * Segments whose isExist is false are skipped; the order is all of cp1's, then all of cp2's.
     */
    public final List<PathSegment> gatherAllSegments() {
        List<PathSegment> segments = new ArrayList<PathSegment>();
        for (PathSegment ps : cp1.getAdjustedSegments()) {
            if (ps.isExist()) {
                segments.add(ps);
            }
        }
        for (PathSegment ps : cp2.getAdjustedSegments()) {
            if (ps.isExist()) {
                segments.add(ps);
            }
        }
        return segments;
    }

    public List<double[]> gatherAllIntersections() {
        return cp1.findIntersectionsWith(cp2);
    }

}
