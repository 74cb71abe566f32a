/*
 * Contract for a callout that the mediator can match against things or IDs, detach from its parent
 * and hide through its dnd IDs, with a visibility list deciding where it shows.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.things.Calloutable3D;
import com.melrivel.things.id.ID;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.List;

public interface IsCallout3D {

    List<ID> getObjectIDsToCallout();

    boolean containsThingIDs(List<ID> thingIDs);

    boolean containsThingID(ID thingID);

    boolean containsThings(List<Calloutable3D> things);

    boolean containsThing(Calloutable3D thing);

    void removeFromParent();

    List<ID> getDndItems();

    void addVisibility(Visibility visibility);

    VisibilityList getVisibilityList();
}
