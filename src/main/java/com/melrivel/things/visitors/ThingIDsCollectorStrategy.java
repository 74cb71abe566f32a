/*
 * Gathers the ID of each Thing3D a visit reaches, skipping repeats, and joins them with the
 * Thing2D IDs held by the wrapped Thing2DIDsCollectorStrategy when getThingIDs is called.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all the thing IDs associated with the starting face/hinge
 */
class ThingIDsCollectorStrategy extends Thing2DOnThing3DVisitorStrategy {
    private final List<String> thing3DIDs;

    public ThingIDsCollectorStrategy(Thing2DIDsCollectorStrategy thing2DIDsCollectorStrategy) {
        super(thing2DIDsCollectorStrategy);
        this.thing3DIDs = new ArrayList<>();
    }

    @Override
    public Thing2DIDsCollectorStrategy getThing2DVisitorStrategy() {
        return (Thing2DIDsCollectorStrategy) super.getThing2DVisitorStrategy();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // Only the 3D list is checked for repeats here, and the base class handling still runs for
        // every visited Thing3D.
        if (!thing3DIDs.contains(thing3DToVisit.getID())) {
            this.thing3DIDs.add(thing3DToVisit.getID());
        }
        super.actOn(thing3DToVisit);
    }

    public List<String> getThingIDs() {
        List<String> ids = new ArrayList<>();
        ids.addAll(thing3DIDs);
        // 3D IDs come first, then 2D IDs, and each call builds a new list.
        ids.addAll(getThing2DVisitorStrategy().getThing2DIDs());
        return ids;
    }

}
