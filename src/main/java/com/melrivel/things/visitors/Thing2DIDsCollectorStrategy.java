/*
 * Collects the IDs of visited 2D things in visit order, each ID once, following only attachments
 * whose child exists.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class Thing2DIDsCollectorStrategy implements Thing2DVisitorStrategy {
    private final List<String> thing2DIDs = new ArrayList<>();

    public Thing2DIDsCollectorStrategy() {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The list lookup keeps duplicates out, at a linear cost on each visit.
        if (!thing2DIDs.contains(thing2DToVisit.getID())) {
            thing2DIDs.add(thing2DToVisit.getID());
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D != null
                    && attachment2D.getChild() != null
                    && attachment2D.getChild().isExist();
    }

    /**
     * Returns the live list, which keeps growing if the strategy is reused.
     */
    public List<String> getThing2DIDs() {
        return thing2DIDs;
    }
}
