/*
 * Applies a callback to a 3D thing and then, depth first, to each child reached through a
 * connection whose parent is that thing.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.function.Consumer;

public class Thing3DLambdaVisitor {
    private final Consumer<Thing3D> function;

    public Thing3DLambdaVisitor(Consumer<Thing3D> function) {
        this.function = function;
    }

    private void visit(Thing3D thing3D) {
        function.accept(thing3D);
        // The callback runs before the children. Only connections parented by this thing are
        // followed, so links back up to a parent are not walked.
        thing3D.getConnections()
                .stream()
                .filter(c -> c.getParent().equals(thing3D))
                .forEach(c -> visit(c.getChild()));
    }

    public static void visit(Thing3D thing3D, Consumer<Thing3D> function) {
        Thing3DLambdaVisitor visitor = new Thing3DLambdaVisitor(function);
        visitor.visit(thing3D);
    }
}
