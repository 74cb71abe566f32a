/*
 * Visitor strategy that collects every visited Thing2D whose ID equals the given ID, following
 * only attachments to existing children.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.ArrayList;
import java.util.List;

public class Thing2DByIDRetrieverStrategy implements Thing2DVisitorStrategy {
    private final List<Thing2D> thing2Ds = new ArrayList<>();

    private final String id;

    public Thing2DByIDRetrieverStrategy(String id) {
        this.id = id;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The list is not deduplicated, so a thing visited twice appears twice.
        if (id.equals(thing2DToVisit.getID()))
            thing2Ds.add(thing2DToVisit);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    public List<Thing2D> getThing2Ds() {
        return thing2Ds;
    }

}
