/*
 * Records a thing present in the 'from' tree but missing from the other tree. Its parent there is
 * resolved by ID when the difference is constructed. apply detaches the thing from that parent,
 * and unApply adds it back to the same parent.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;

public class DeletedThingDifference extends SingleThingDifference
{

    public DeletedThingDifference(Thing thing, Thing toParent)
    {
        super(thing, ThingDifferencer.findThingByID(toParent, thing.getParent().getID()));
    }

    @Override
    public void unApply()
    {
        addThingToParentWithIndex(getThingParent());
    }

    @Override
    public void apply()
    {
        removeThingFromToParent();
    }

    @Override
    public String getTypeName()
    {
        return "Deleted";
    }

    @Override
    public boolean conflictsWith(ThingDifference other)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDisplayName()
    {
        return "Deleted Thing: " + this.thingRef.getDisplayName();
    }

    void removeThingFromToParent()
    {
        Thing thing = getThingRef();
        Thing toParent = getThingParent();
        // The parent is compared by identity. If the thing's current parent is a different object
        // with the same ID, nothing is removed, and nothing is removed when there is no parent
        // attachment.
        if (null != thing.getParentAttachment() && toParent == thing.getParent())
        {
            thing.getParentAttachment().removeThis();
        }
    }

}
