/*
 * A cone-shaped callout that keeps a list of target IDs, starting with the in-parent ID of the
 * thing given at construction. Every matching method reduces to containsThingID, which compares by
 * equals against that list, and the cone hides itself through its own in-parent ID.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.Cone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A cone-shaped 3D callout that points at the things whose IDs it holds.
 */
public class SimpleCallout3D extends Cone implements IsCallout3D {

    private final List<ID> thingToCalloutIDs = new ArrayList<>();

    public SimpleCallout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        super(name, Height, Diam, parser);

        thingToCalloutIDs.add(new InParentID(thing3DToCallout));
    }

    @Override
    public boolean containsThingIDs(List<ID> thingsToCallout) {
        return thingsToCallout.stream().anyMatch((thingToCallout) -> (containsThingID(thingToCallout)));
    }

    @Override
    public boolean containsThings(List<Calloutable3D> thingsToCallout) {
        // Things are matched through a fresh InParentID built from their in-parent ID, so only IDs
        // of that form can match; an empty list gives false.
        return thingsToCallout.stream()
                .anyMatch((thingToCallout)
                        -> (containsThingID(new InParentID(thingToCallout.getInParentID()))));
    }

    @Override
    public boolean containsThingID(ID thingID) {
        return thingToCalloutIDs.stream().anyMatch((thingToCalloutID) -> (thingToCalloutID.equals(thingID)));
    }

    /**
     * Ignores null and any ID already held, judged by equals, which keeps the list free of
     * duplicates.
     */
    public void addThingToCallout(ID thingID) {
        if (null != thingID && !thingToCalloutIDs.contains(thingID)) {
            thingToCalloutIDs.add(thingID);
        }
    }

    @Override
    public List<ID> getDndItems() {
        // A single-entry, fixed-size list holding the cone's own in-parent ID, which the mediator
        // adds to or removes from the hidden set.
        return Arrays.asList(new ID[]{new InParentID(this.getInParentID())});
    }

    @Override
    public List<ID> getObjectIDsToCallout() {
        // Returns the live list, so callers see IDs added later.
        return this.thingToCalloutIDs;
    }

    @Override
    public boolean containsThing(Calloutable3D thingsToCallout) {
        return (containsThingID(new InParentID(thingsToCallout.getInParentID())));
    }

}
