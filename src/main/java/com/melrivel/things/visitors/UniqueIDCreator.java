package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.Set;

public class UniqueIDCreator {

    /**
     * Visits all {@link Thing3D}s and {@link Thing2D}s from the given
     * <code>Thing3D</code> with a set of IDs they have been. Changes IDs of
     * other <code>Thing3D</code>s and <code>Thing2D</code>s to ensure that they
     * all have unique IDs.
     *
     * @param thing top-level <code>Thing3D</code> in the tree of Things to find and fix ID collisions
     */
    public static void createUniqueIDsIn(Thing3D thing) {
        // The 3D strategy shares the 2D strategy's ID set, so 3D and 2D IDs must be unique across
        // one single set.
        UniqueIDCreatorStrategy2D strategy2D = new UniqueIDCreatorStrategy2D();
        UniqueIDCreatorStrategy3D strategy3D = new UniqueIDCreatorStrategy3D(strategy2D);
        Thing3DVisitor.visit(strategy3D, thing);
    }

    /**
     * Visits all {@link Thing3D}s and {@link Thing2D}s from the given
     * <code>Thing3D</code> with a set of IDs they have been. Changes IDs of
     * other <code>Thing3D</code>s and <code>Thing2D</code>s to ensure that they
     * all have unique IDs.
     *
     * @param thing   top-level <code>Thing3D</code> in the tree of Things to find
     *                and fix ID collisions
     * @param usedIDs the set of usedIDs that will be used and updated as the
     *                Things are visited
     */
    public static void createUniqueIDsIn(Thing3D thing, Set<String> usedIDs) {
        // The caller's set is changed in place. IDs seen here stay in it, so several trees can be
        // made unique against each other.
        UniqueIDCreatorStrategy2D strategy2D = new UniqueIDCreatorStrategy2D(usedIDs);
        UniqueIDCreatorStrategy3D strategy3D = new UniqueIDCreatorStrategy3D(strategy2D);
        Thing3DVisitor.visit(strategy3D, thing);
    }

}
