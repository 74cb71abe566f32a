/*
 * Collects path segments from a thing tree using visitor strategies. A 2D collector gathers
 * segments from composite paths; for 3D things it is wrapped in a 3D collector, which also gathers
 * face profile segments and passes 2D content on to it. Each entry point builds fresh strategies,
 * so results never carry over between calls, and the returned lists merge what both strategies
 * found.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.util.ArrayList;
import java.util.List;

public class PathSegmentsCollector {   
    
    public static List<PathSegment> getBasePathSegmentsIn(Thing thingToCheck) {
        PathSegmentsCollectorStrategy2D strategy2D = new PathSegmentsCollectorStrategy2D();

        // Only 3D things are visited here. Any other thing gets the fresh 2D strategy's list,
        // which no visit has filled, so it is empty.
        if (thingToCheck instanceof Thing3D) {
            PathSegmentsCollectorStrategy3D strategy3D = new PathSegmentsCollectorStrategy3D(strategy2D);
            Thing3DVisitor.visit(strategy3D, (Thing3D) thingToCheck);

            return strategy3D.getBasePathSegments();
        } else {
            return strategy2D.getBasePathSegments();
        }
    }   
    
    public static List<PathSegment> getAdjustedPathSegmentsIn(Thing thingToCheck) {
        PathSegmentsCollectorStrategy2D strategy2D = new PathSegmentsCollectorStrategy2D();

        if (thingToCheck instanceof Thing3D) {
            PathSegmentsCollectorStrategy3D strategy3D = new PathSegmentsCollectorStrategy3D(strategy2D);
            Thing3DVisitor.visit(strategy3D, (Thing3D) thingToCheck);

            return strategy3D.getAdjustedPathSegments();
        } else {
            return strategy2D.getAdjustedPathSegments();
        }
    }
    
    /**
     * Unlike the two methods above, a Thing2D is visited directly here, and anything that is
     * neither 3D nor 2D yields a new empty list; adjusted segments come before base segments in
     * the result.
     */
    public static List<PathSegment> getAllPathSegmentsIn(Thing thingToCheck) {
        PathSegmentsCollectorStrategy2D strategy2D = new PathSegmentsCollectorStrategy2D();
        List<PathSegment> paths;

        if (thingToCheck instanceof Thing3D) {
            PathSegmentsCollectorStrategy3D strategy3D = new PathSegmentsCollectorStrategy3D(strategy2D);
            Thing3DVisitor.visit(strategy3D, (Thing3D) thingToCheck);

            paths = strategy3D.getAllPathSegments();
        } else if (thingToCheck instanceof Thing2D) {
            Thing2DVisitor.visit(strategy2D, (Thing2D) thingToCheck);
            paths = strategy2D.getAllPathSegments();
        } else {
            paths = new ArrayList<>();
        }

        return paths;
    }
    
}
