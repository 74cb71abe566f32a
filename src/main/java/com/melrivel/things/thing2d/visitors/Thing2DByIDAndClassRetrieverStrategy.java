/*
 * Visitor strategy that keeps the first visited Thing2D whose ID, or root ID when useRootID is
 * set, equals idToFind and whose class fits classToFind. Once a match is stored, later matches are
 * ignored.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class Thing2DByIDAndClassRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {
    // if multiple Thing2Ds are found with the supposedly unique ID, return the first one
    private T thing2D = null;

    private final String idToFind;
    private final Class classToFind;
    private final boolean useRootID;


    /**
     * Compares plain IDs rather than root IDs.
     */
    public Thing2DByIDAndClassRetrieverStrategy(String idToFind, Class classToFind) {
        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.useRootID = false;
    }

    public Thing2DByIDAndClassRetrieverStrategy(String idToFind, Class classToFind, boolean useRootID) {
        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.useRootID = useRootID;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (null == thing2D){
            String id = useRootID ? thing2DToVisit.getRootID() :thing2DToVisit.getID();
            // A null classToFind accepts any class, and subclasses of classToFind also match
            // because isAssignableFrom is used.
            if (idToFind.equals(id)
                    && (classToFind == null || classToFind.isAssignableFrom(thing2DToVisit.getClass())))
                thing2D = (T)thing2DToVisit;
        }

    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Traversal only descends into attachments whose child exists.
        return attachment2D.getChild().isExist();
    }

    public T getThing2D() {
        return thing2D;
    }

}
