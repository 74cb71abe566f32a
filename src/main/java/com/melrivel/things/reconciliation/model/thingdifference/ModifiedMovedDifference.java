package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Records a thing's position under its parent in both versions so either position can be restored.
 */
public class ModifiedMovedDifference extends DoubleThingDifference
{

    private final IsAttachment fromThingAttachment;
    private final IsAttachment toThingAttachment;
    // sibling attachments preceding each thing, captured when the difference is created
    private List<IsAttachment> siblingsBeforeFrom;
    private List<IsAttachment> siblingsBeforeTo;

    public ModifiedMovedDifference(Thing fromThing, Thing toThing)
    {
        super(fromThing, toThing);
        // Attachments are copied now so later edits to the live trees do not change what apply or
        // unApply restore.
        fromThingAttachment = fromThing.getParentAttachment().copy();
        toThingAttachment = toThing.getParentAttachment().copy();

        siblingsBeforeFrom = new ArrayList<>(getSiblingsBefore(fromThing));
        siblingsBeforeTo = new ArrayList<>(getSiblingsBefore(toThing));
    }

    private List<IsAttachment> getSiblingsBefore(Thing thing)
    {
        List<IsAttachment> siblingAttachments = thing.getParent().getAttachments();
        int originalIndex = siblingAttachments.indexOf(thing.getParentAttachment());
        List<IsAttachment> siblingsBefore = new ArrayList<>();
        // Collects attachments ahead of the thing; if it is not found, indexOf gives -1 and the
        // list stays empty.
        for (int i = 0; i < originalIndex; i++)
        {
            siblingsBefore.add(siblingAttachments.get(i));
        }
        return siblingsBefore;
    }

    @Override
    public void unApply()
    {
        Thing toThing = getToThingRef();
        Thing fromThing = getFromThingRef();

        // if the parent has been removed, it is no longer possible to apply this diff
        Thing fromParent = fromThing.getParent();
        if (null == fromParent) return;

        // The index is found in the 'from' parent's list, using the siblings recorded before the
        // 'from' thing.
        int newIndex = ThingDifferencer.findInsertionIndex(fromThing, fromParent, siblingsBeforeFrom);

        String thingInParentID = fromThing.getInParentID();
        Optional<IsAttachment> oAttachment
                = fromParent.getAttachments().stream().filter(x -> null != x).filter(x -> x.getChild().getInParentID().equals(thingInParentID)).findFirst();
        // The old attachment must be removed before re-adding, or the thing would appear twice
        // under its parent.
        oAttachment.ifPresent(x -> fromParent.getAttachments().remove(x));

        // re-add the existing thing with the saved attachment without making a new Thing
        fromThingAttachment.copyTo(fromParent, fromThing, newIndex);
    }

    @Override
    public String getTypeName()
    {
        return "Moved";
    }

    @Override
    public void apply()
    {
        Thing toThing = getToThingRef();
        Thing fromThing = getFromThingRef();

        // if the parent has been removed, it is no longer possible to apply this diff
        Thing fromParent = fromThing.getParent();
        if (null == fromParent) return;

        // The index is found in the 'from' parent's list, where the thing is re-attached.
        int newIndex = ThingDifferencer.findInsertionIndex(fromThing, fromParent, siblingsBeforeTo);

        String thingInParentID = fromThing.getInParentID();
        Optional<IsAttachment> oAttachment = fromParent.getAttachments().stream()
                .filter(x -> null != x)
                .filter(x -> x.getChild().getInParentID().equals(thingInParentID))
                .findFirst();
        oAttachment.ifPresent(x -> fromParent.getAttachments().remove(x));

        // re-add the existing thing with the saved attachment without making a new Thing
        toThingAttachment.copyTo(fromParent, fromThing, newIndex);
    }

    @Override
    public boolean conflictsWith(ThingDifference other)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDisplayName()
    {
        return "Modified Moved Difference: " + this.getThingRef().getDisplayName();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean superEquals = super.equals(obj);
        if (!superEquals)
        {
            return false;
        }
        // The cast holds because super.equals already required the same class.
        ModifiedMovedDifference otherDiff = (ModifiedMovedDifference) obj;
        return fromThingAttachment.equals(otherDiff.fromThingAttachment)
                && toThingAttachment.equals(otherDiff.toThingAttachment);
    }

    @Override
    public String getDisplayNameForParentThing()
    {
        // For 2D things the name shown is the grandparent's; this requires two levels of parents.
        return this.getFromThingRef() instanceof Thing2D ? this.getFromThingRef().getParent().getParent().getDisplayName() : this.getFromThingRef().getDisplayName();
    }

}
