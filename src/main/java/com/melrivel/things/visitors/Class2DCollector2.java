/*
 * Collects Thing2D objects whose runtime class is assignable to a given class while a
 * Thing2DVisitor walks a 2D network. The static getThing2DsByClassIn methods build a collector,
 * choose a Thing2DVisitor entry point from the snap-point and children-only flags, and return the
 * collector's list. During a walk, actOn adds each visited object. For a Footprint with an
 * assembly, it also runs a nested children-only collection and merges those matches into the same
 * list. followThisAttachment decides which attachments the walk crosses.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A visitor to find and collect all Thing2D objects in a 2D network.
 *
 */
@Deprecated
public  class Class2DCollector2<T extends Thing2D> implements Thing2DVisitorStrategy {

    /**
     * Shared by add, remove, contains and clear, and handed out as this same list by getInstances,
     * so later add calls change a list a caller already holds.
     */
    private final List<T> instances = new ArrayList<T>();
    private final Class<T> classToCollect;
    private final boolean existsOnly;
    /**
     * Forwarded to the nested footprint collection in actOn. Both static methods build collectors
     * with the one-argument constructor, so for their collectors it is false.
     */
    private final boolean includeSnapPts;


    /**
     * The one constructor the static methods use: existing things only, no snap points in nested
     * footprint walks.
     */
    private Class2DCollector2(Class<T> classToCollect) {
        this.classToCollect = classToCollect;
        this.existsOnly = true;
        this.includeSnapPts = false;
    }

    private Class2DCollector2(Class<T> classToCollect, boolean existsOnly){
        this.classToCollect = classToCollect;
        this.existsOnly = existsOnly;
        this.includeSnapPts = false;
    }

    private Class2DCollector2(Class<T> classToCollect, boolean existsOnly, boolean includeSnapPts) {
        this.classToCollect = classToCollect;
        this.existsOnly = existsOnly;
        this.includeSnapPts = includeSnapPts;
    }

    /**
     * The visited object is offered to add first; only a Footprint triggers the extra children
     * collection below.
     */
    public void actOn(Thing2D thing2DToVisit) {
        this.add(thing2DToVisit);

            // collect assembly children only when specifically arriving at a footprint
            if (thing2DToVisit instanceof Footprint) {
                Footprint footprint = (Footprint) thing2DToVisit;

                if (footprint.getAssembly() != null) {
                    // The nested call uses a fresh collector with visitChildrenOnly true. Each of
                    // its matches goes through add again, so it is also checked against this
                    // collector's classToCollect before joining the list.
                    this.addAll(Class2DCollector2.getThing2DsByClassIn(footprint, classToCollect, includeSnapPts, true));
                }
            }
    }

    public boolean followThisAttachment(Attachment2D attachment2D) {
        return null != attachment2D &&
                null != attachment2D.getChild() &&
                (existsOnly) ? attachment2D.getChild().isExist() : true;
    }

    /**
     * @return the instances
     */
    public List<T> getInstances() {
        return instances;
    }

    public void add(Thing2D t){
        // A null classToCollect accepts every object. Otherwise the runtime class must be the
        // class or a subtype: with classToCollect Footprint, a Footprint subclass is kept and a
        // plain Thing2D is not. This test is what keeps the unchecked cast to T consistent.
        if (classToCollect == null || classToCollect.isAssignableFrom(t.getClass())) {
            instances.add((T) t);
        }
    }

    public void addAll(List<Thing2D> thing2Ds) {
        for (Thing2D t : thing2Ds){
            this.add(t);
        }
    }

    public void remove(Thing2D t) {
        // ArrayList.remove(Object) drops only the first equal element, so an object added twice is
        // still in the list once after one call.
        if (classToCollect.isAssignableFrom(t.getClass())) {
            instances.remove(t);
        }
    }

    public void clear() {
        instances.clear();
    }

    public boolean contains(Thing2D t) {
        // Objects of a non-matching class return false without searching the list.
        if (classToCollect.isAssignableFrom(t.getClass())) {
            return instances.contains(t);
        }
        return false;
    }



    /**
     * Find all Thing2D objects connected to this object that are above, below
     * or this the given type of element.
     */
    public static <T extends Thing2D> List<T> getThing2DsByClassIn(Thing2D thing2D,
                                                             Class classToCollect,
                                                             boolean includeSnapPts) {
        // The collector itself always uses existsOnly true and no snap points. Here includeSnapPts
        // only picks visit versus visitNonSnapPt.
        Class2DCollector2<T> collector = new Class2DCollector2<T>(classToCollect);

        if (includeSnapPts) {
            /* this will include snap points*/
            Thing2DVisitor.visit(collector, thing2D);
        } else {
            Thing2DVisitor.visitNonSnapPt(collector, thing2D);
        }
        return collector.getInstances();
    }

    public static <T extends Thing2D> List<T> getThing2DsByClassIn(
            Thing2D thing2D,
            Class classToCollect,
            boolean includeSnapPts,
            boolean visitChildrenOnly) {

        // Four-way choice: includeSnapPts picks the visit or visitNonSnapPt family, and
        // visitChildrenOnly picks the Children variant within it.
        Class2DCollector2<T> collector = new Class2DCollector2<T>(classToCollect);

        if (includeSnapPts) {
            if (visitChildrenOnly) {
                Thing2DVisitor.visitChildren(collector, thing2D);
            } else{
                Thing2DVisitor.visit(collector, thing2D);
            }
        } else {
            if (visitChildrenOnly) {
                Thing2DVisitor.visitNonSnapPtChildren(collector, thing2D);
            } else {
                Thing2DVisitor.visitNonSnapPt(collector, thing2D);
            }
        }
        return collector.getInstances();
    }
}
