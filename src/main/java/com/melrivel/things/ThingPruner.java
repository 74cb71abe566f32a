/*
 * Hands a PathTypePruner built for the given path type to Thing3DVisitor to walk the given
 * Thing3D.
 */
package com.melrivel.things;

import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.Thing3DVisitor;

public class ThingPruner {

    public static void trimPathTypes(Thing3D thing3D, PathType pathType) {
        PathTypePruner pruner = new PathTypePruner(pathType);
        Thing3DVisitor.visit(pruner, thing3D);
    }
}
