package com.melrivel.things.annotation;

import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;
import java.util.stream.Collectors;

public class Annotation3DCollector {

    /**
     * Collects every annotation type along existing, non-virtual connections, without the
     * existence filter the existing variants add.
     */
    public static List<Annotation3D> getAllAnnotation3DsInThing3DOnly(Thing3D thing3D) {
        return getAnnotation3DsInThing3D(thing3D, Annotation3D.class);
    }

    // Traverses thing to find all annotations
    public static List<Annotation3D> getAllAnnotation3DsInThing3D(Thing3D thing3D) {

        return getAnnotation3DsInThing3D(thing3D, Annotation3D.class);
    }

    // Traverses thing to find all *existing* annotations
    public static List<Annotation3D> getExistingAnnotation3DsInThing3D(Thing3D thing3D) {
        // The traversal already skips connections whose child does not exist, but annotations held
        // by a visited thing's manager can still be non-existing, so they are filtered here.
        return getAnnotation3DsInThing3D(thing3D, Annotation3D.class).stream()
                .filter(annotation3D -> annotation3D.isExist())
                .collect(Collectors.toList());
    }

    // Traverses thing to find existing annotations of type requested
    public static List<Annotation3D> getExistingAnnotation3DsInThing3D(
            Thing3D thing3D,
            Class<? extends Annotation3D> annotation3DsToCollect) {

        return getAnnotation3DsInThing3D(thing3D, annotation3DsToCollect).stream()
                .filter(annotation3D -> annotation3D.isExist())
                .collect(Collectors.toList());
    }

    // Traverses thing to find existing annotations of type requested
    public static List<Annotation3D> getExistingAnnotation3DsInThing3D(
            Thing3D thing3D,
            List<Class<? extends Annotation3D>> annotation3DsToCollect) {

        return getAnnotation3DsInThing3D(thing3D, annotation3DsToCollect).stream()
                .filter(annotation -> annotation.isExist())
                .collect(Collectors.toList());
    }

    // Traverses thing to find annotations of type requested
    public static List<Annotation3D> getAnnotation3DsInThing3D(
            Thing3D thing3D,
            Class<? extends Annotation3D> annotationsToCollect) {

        List<Annotation3D> returnAnnotation3Ds;
        // A new strategy per call keeps collected results from mixing between traversals, since
        // the strategy accumulates into its own list.
        Annotation3DCollectorStrategy annotation3DCollectorStrategy =
                new AllAnnotation3DCollectorStrategy(annotationsToCollect);

        Thing3DVisitor.visit(annotation3DCollectorStrategy, thing3D); // runs the annotation collector on the starting thing

        // The returned list is the strategy's own list, not a copy.
        returnAnnotation3Ds = annotation3DCollectorStrategy.getAnnotation3Ds();

        return returnAnnotation3Ds;
    }

    // Traverses thing to find annotations of type requested
    public static List<Annotation3D> getAnnotation3DsInThing3D(
            Thing3D thing3D,
            List<Class<? extends Annotation3D>> annotation3DsToCollect) {

        // With several classes, an annotation matching more than one is still listed once, because
        // the strategy skips duplicates.
        List<Annotation3D> returnAnnotation3Ds;

        Annotation3DCollectorStrategy annotation3DCollectorStrategy =
                new AllAnnotation3DCollectorStrategy(annotation3DsToCollect);

        Thing3DVisitor.visit(annotation3DCollectorStrategy, thing3D); // runs the annotation collector on the starting thing

        returnAnnotation3Ds = annotation3DCollectorStrategy.getAnnotation3Ds();

        return returnAnnotation3Ds;
    }
}
