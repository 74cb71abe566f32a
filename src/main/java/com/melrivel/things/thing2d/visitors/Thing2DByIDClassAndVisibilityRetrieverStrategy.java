/*
 * Visitor strategy that collects every visited Thing2D whose ID equals idToFind, whose class fits
 * classToFind and whose visibility list satisfies visibilityToFind. Matches keep the order in
 * which they were first visited, and traversal only follows attachments to existing children.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;

public class Thing2DByIDClassAndVisibilityRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {
    private final List<T> thing2DsWithIDClassNVisibility = new ArrayList<>();

    private final String idToFind;
    private final Class<T> classToFind;
    private final Visibility visibilityToFind;


    public Thing2DByIDClassAndVisibilityRetrieverStrategy(String idToFind, Class<T> classToFind, Visibility visibilityToFind) {
        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.visibilityToFind = visibilityToFind;
    }


    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (isValidThing2D(thing2DToVisit)) {
            addThing2D((T)thing2DToVisit);
        }
    }

    private void addThing2D(T t) {
        // Membership is checked with contains, so a thing reached twice, or one equal to an item
        // already held, is stored once. Each add scans the whole list.
        if (! thing2DsWithIDClassNVisibility.contains(t)) {
            thing2DsWithIDClassNVisibility.add(t);
        }
    }

    private boolean isValidThing2D(Thing2D thing2DToVisit) {
        // Class is tested first, then ID, then visibility; a null classToFind accepts any class.
        return hasClass(thing2DToVisit) && hasID(thing2DToVisit) && hasVisibility(thing2DToVisit);
    }

    private boolean hasID(Thing2D thing2DToVisit) {
        return idToFind.equals(thing2DToVisit.getID());
    }

    private boolean hasClass(Thing2D thing2DToVisit) {
        return (null == classToFind) || classToFind.isAssignableFrom(thing2DToVisit.getClass());
    }

    private boolean hasVisibility(Thing2D thing2DToVisit) {
        return thing2DToVisit.getVisibilityList().satisfies(visibilityToFind);
    }


    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    public List<T> getThing2DsWithIDClassNVisibility() {
        // Returns the live list, so it reflects any later visits.
        return thing2DsWithIDClassNVisibility;
    }
}
