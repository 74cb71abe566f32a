package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A null root yields an empty, modifiable set. The insertion order of the stream is kept.
 */
public class AbsoluteAreaCollector {

    public static Set<Area> getAreasInThing2D(Thing2D root, boolean includeRoot) {
        if (root == null) {
            return new LinkedHashSet<>();
        }

        // The root itself is excluded unless includeRoot is set. Areas are taken
        // relative to root, and equal Areas collapse in the set.
        return root.streamExistingIn2D()
                .filter(e -> includeRoot || !e.equals(root))
                .map(Thing2D::getRelativeGeometryComponent)
                .map(g -> g.getAreaCopy(root))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

}
