package com.melrivel.things.annotation;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Annotation3DCollectorStrategy works like so:
 * extend and implement connection logic.
 *
 * Things3D - goes through all Things, collecting.
 *
 * Connections - determines which connections from the current thing to follow.
 *
 * Annotation3DExtension extends Annotation3D - the class of the annotation3D to grab (typical use is Annotation3D)
 */
public abstract class Annotation3DCollectorStrategy
        <Annotation3DExtension extends Annotation3D>
        implements Thing3DVisitorStrategy {

    /**
     * Insertion order is kept and duplicates are rejected, so annotations appear in the order
     * things are visited.
     */
    private final List<Annotation3DExtension> annotations = new ArrayList<>();
    // The annotation classes to collect; subclasses of these are collected too.
    private final List<Class<Annotation3DExtension>> annotation3DsToCollect;

    public Annotation3DCollectorStrategy(Class<Annotation3DExtension> classToCollect) {
        // The list comes from Arrays.asList and is fixed size, so it must not be added to.
        this.annotation3DsToCollect = Arrays.asList(classToCollect);
    }

    public Annotation3DCollectorStrategy(List<Class<Annotation3DExtension>> annotation3DsToCollect) {
        // The caller's list is kept by reference, so changing it later changes what is collected.
        this.annotation3DsToCollect = annotation3DsToCollect;
    }

    protected List<Annotation3DExtension> getAnnotationsByClassIn(Thing3D thing) {
        // Throws if a visited thing has no annotation manager.
        return thing.getAnnotation3DManager().getAnnotations().stream()
                .filter(annotation -> isValidAnnotation3DToCollect(annotation))
                .distinct()
                .map(annotation -> (Annotation3DExtension) annotation)
                .collect(Collectors.toList());
    }

    // annotation3DsToCollect to collect is typically one class in the list
    // but it could be multiple.
    private boolean isValidAnnotation3DToCollect(Annotation3D annotation) {
        return annotation3DsToCollect.stream()
                .anyMatch(annotationToCollect->
                        annotationToCollect.isAssignableFrom(annotation.getClass()));
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) throws BadBendException {
        addAnnotations(getAnnotationsByClassIn(thing3DToVisit));
    }

    private void addAnnotation(Annotation3DExtension annotationToAdd) {
        // Contains is a linear scan, so collecting n annotations costs O(n²), which is acceptable
        // for small counts.
        if ((null != annotationToAdd) && !annotations.contains(annotationToAdd)) {
            annotations.add(annotationToAdd);
        }
    }

    private void addAnnotations(List<Annotation3DExtension> annotationsToAdd) {
        annotationsToAdd.forEach(
                annotation3DToAdd -> addAnnotation(annotation3DToAdd));
    }

    @Override
    abstract public boolean followThisConnection(IsAttachment currentConnection);

    public List<Annotation3DExtension> getAnnotation3Ds() {
        return annotations;
    }
}
