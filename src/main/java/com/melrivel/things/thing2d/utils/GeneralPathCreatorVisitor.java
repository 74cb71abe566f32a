/*
 * Walks a Thing3D tree through its child connections so the strategy sees each thing while a stack
 * of transforms describes the path from the top-level thing down to it. For each connection the
 * strategy agrees to follow, the connection's transforms are pushed, the child subtree is visited,
 * and the same number of transforms is popped, which leaves the stack as it was.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.visitors.Thing3DVisitor_v1;

import java.util.List;

/**
 * Visits 3D things to get transforms and create the GeneralPath3Ds
 */
class GeneralPathCreatorVisitor extends Thing3DVisitor_v1 {

    /**
     * Chooses which transforms getTransform3Ds returns for each connection; the one-argument
     * constructor uses AS_IS.
     */
    private final CONNECTION_TYPE connectionType;

    public GeneralPathCreatorVisitor(final GeneralPathCreatorStrategy3D p) {
        super(p);
        connectionType = CONNECTION_TYPE.AS_IS;
    }

    public GeneralPathCreatorVisitor(final GeneralPathCreatorStrategy3D p,
                                     final CONNECTION_TYPE connectionType) {
        super(p, false);
        this.connectionType = connectionType;
    }

    // do not use for visiting geometry. Just transforms
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        this.strategy.actOn(topLevelThing3D);

        currentDepth++;

        topLevelThing3D.getAllChildConnections()
                .forEach(connection -> GeneralPathCreatorVisitor.this.followConnection(connection));

        currentDepth--;
    }

    @Override
    protected void followConnection(final Connectable connection) {
        if (this.strategy.followThisConnection(connection)) {

            List<Transform3D> transforms = connection.getTransform3Ds(connectionType);
            for (final Transform3D transform : transforms) {
                getStrategy().pushTransform(transform);
            }

            this.visitThing3Ds(connection.getChild());

            int idx = transforms.size();
            // Pops exactly as many transforms as were pushed above, so the siblings visited next
            // start from the parent's transforms.
            while (--idx >= 0) {
                getStrategy().popTransform();
            }
        }
    }

    @Override
    public GeneralPathCreatorStrategy3D getStrategy() {
        return (GeneralPathCreatorStrategy3D) this.strategy;
    }
}
