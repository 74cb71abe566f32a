/*
 * Finds the first path segment within a thing whose segment ID matches a designer ID string.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.visitors.PathSegmentsCollector;

import java.util.Collection;
import java.util.Optional;

public class PathByIDRetriever
{
    public static Optional<PathSegment> findPathSegment(Thing thing, String designerID)
    {
        Collection<PathSegment> pathSegments = PathSegmentsCollector.getAllPathSegmentsIn(thing);
        // Empty when nothing matches; with duplicate IDs the collector's order decides which
        // segment wins.
        return  pathSegments.stream()
                        .filter(segment -> segment.getSegID().isId(designerID))
                        .findFirst();
    }
}
