/*
 * Records a thing that exists in a compared tree but not in the 'from' tree. The matching parent
 * in the 'from' tree is resolved once, by parent ID, when the difference is constructed. apply
 * inserts the thing under that parent, and unApply removes the attachment whose child has the same
 * in-parent ID.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;

import java.util.Optional;

public class AddedThingDifference extends SingleThingDifference
{

    private final Thing topFromThing;
    private final Thing correspondingFromThingParent;

    public AddedThingDifference(Thing thing, Thing topThingFrom)
    {
        super(thing, thing.getParent());
        this.topFromThing = topThingFrom;
        // The thing must have a parent here, because the lookup reads thing.getParent().getID().
        Thing correspondingThing = ThingDifferencer.findThingByID(topThingFrom, thing.getParent().getID());
        this.correspondingFromThingParent = correspondingThing;
       
    }

    @Override
    public void unApply()
    {
        /*
         * Find the attachment object in the parent (remembering that we have to establish 
         * which version of Thing 'parent' we are referencing)
         * and just remove it.
         */
        Thing correspondingParentInFromThing = correspondingFromThingParent;
        Thing thing = getThingRef();
        String thingInParentID = thing.getInParentID();

        // Null attachments are skipped, and only the first match by in-parent ID is removed. If
        // nothing matches, unApply changes nothing.
        Optional<IsAttachment> oAttachment = correspondingParentInFromThing.getAttachments().stream()
                .filter(x -> null != x)
                .filter(x -> x.getChild().getInParentID().equals(thingInParentID))
                .findFirst();
        oAttachment.ifPresent(x -> correspondingParentInFromThing.removeAttachment(x));
    }

    @Override
    public void apply()
    {
        /*
         * Insert the added thing into the matching parent in the 'from' thing.
         */
        Thing correspondingParentInFromThing = correspondingFromThingParent;
        addThingToParentWithIndex(correspondingParentInFromThing);
    }

    @Override
    public boolean conflictsWith(ThingDifference other)
    {
        // Conflict checks always throw for this type.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDisplayName()
    {
        return "Added Thing: " + this.thingRef.getDisplayName();
    }

    @Override
    public String getTypeName()
    {
        return "Added";
    }

}
