/*
 * Visitor strategy that keeps the first visited Thing2D whose name equals nameToFind and whose
 * class fits classToFind, following only attachments to existing children.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class Thing2DByNameAndClassRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {
    // if multiple Thing2Ds are found with the supposedly unique Name, return the first one
    private T thing2D = null;

    private final String nameToFind;
    private final Class classToFind;


    public Thing2DByNameAndClassRetrieverStrategy(String nameToFind, Class classToFind) {
        this.nameToFind = nameToFind;
        this.classToFind = classToFind;
    }


    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // Once a match is stored, later visits are ignored, so the first match in traversal order
        // wins.
        if (null == thing2D){
            // A null classToFind accepts any class, and subclasses also match because
            // isAssignableFrom is used.
            if (nameToFind.equals(thing2DToVisit.getName())
                    && (classToFind == null || classToFind.isAssignableFrom(thing2DToVisit.getClass())))
                thing2D = (T)thing2DToVisit;
        }

    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    public T getThing2D() {
        return thing2D;
    }

}
