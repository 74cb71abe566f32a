/*
 * Gathers the absolute segments of every path object in a Thing2D tree, with each segment made
 * relative to the root. A null root gives an empty set. The LinkedHashSet keeps the order in which
 * segments are met and drops equal ones.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class AbsoluteSegmentsCollector {

    public static Set<PathSegmentAbsolute> getSegmentsInThing2D(Thing2D root) {
        if (root == null) {
            return new LinkedHashSet<>();
        }

        // Elements that are not PathObject add nothing, and each path may add several segments.
        return root.streamExistingIn2D()
                .filter(e -> e instanceof PathObject)
                .map(e -> (PathObject)e)
                .flatMap(p -> PathSegmentAbsoluteInterrogator.makeSegmentsRelativeTo(root, p).stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

}
