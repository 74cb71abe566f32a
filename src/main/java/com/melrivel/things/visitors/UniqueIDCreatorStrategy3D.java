/*
 * Makes IDs distinct across a Thing3D tree and the Thing2D flats of its PathFaces by sharing one
 * used-ID set with a UniqueIDCreatorStrategy2D. Each Thing3D is renamed if its ID is taken and
 * then recorded. Each PathFace then has its flats visited with the 2D strategy against the same
 * set.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.util.Set;
import java.util.UUID;

class UniqueIDCreatorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

    private Set<String> usedIDs;

    public UniqueIDCreatorStrategy3D(UniqueIDCreatorStrategy2D uniqueIDCreatorStrategy2D) {
        super(uniqueIDCreatorStrategy2D, false);
        // Takes the 2D strategy's set so that 3D and 2D IDs are checked against one collection.
        this.usedIDs = uniqueIDCreatorStrategy2D.getUsedIDs();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        if (usedIDs.contains(thing3DToVisit.getID())) {
            if (thing3DToVisit.getID().equals("0578ee72-61c9-4ec0-a6e2-152367b5f62b")) {
                System.out.println("huh");
            }

            thing3DToVisit.setID(thing3DToVisit.getDisplayName() + " - " + UUID.randomUUID().toString());
        }
        // The ID is recorded before the flats are visited, so a flat that reuses its face's ID
        // gets renamed.
        usedIDs.add(thing3DToVisit.getID());

        // Visit the flats of the Face so we can fix IDs of those Things.
        if (thing3DToVisit instanceof PathFace) {
            UniqueIDCreatorStrategy2D strategy2D = getThing2DVisitorStrategy();
            // Points the 2D strategy at this set before the visit and takes its set back
            // afterwards, so both strategies stay in step.
            strategy2D.setUsedIDs(usedIDs);
            Thing2DVisitor.visit(strategy2D, ((ThickFace) thing3DToVisit).getFlats());
            setUsedIDs(strategy2D.getUsedIDs());
        }
    }

    @Override
    public UniqueIDCreatorStrategy2D getThing2DVisitorStrategy() {
        return (UniqueIDCreatorStrategy2D) super.getThing2DVisitorStrategy();
    }

    public Set<String> getUsedIDs() {
        return usedIDs;
    }

    public void setUsedIDs(Set<String> usedIDs) {
        this.usedIDs = usedIDs;
    }

}
