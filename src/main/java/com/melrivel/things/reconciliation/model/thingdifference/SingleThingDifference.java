package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Records the thing's attachment and its preceding siblings at construction, so the thing can
 * later be reinserted at a matching position.
 */
public abstract class SingleThingDifference implements ThingDifference {

    protected Thing thingRef;

    protected Thing thingParentRef;
    private IsAttachment copyAttachment; // used to help find where to place the thing in the new tree.
    private List<IsAttachment> siblingsBefore; // used to help find where to place the thing in the new tree.

    /**
     * Constructor for a single ThingDifference.
     *
     * Note in this case, the thingParent may be a different thing than
     * thingRef.getParent(). For example, an added Thing will have toThingParent
     * really be a thingFrom in the tree. Not the parent of thingRef.
     *
     * @param thing the thing contained in this difference
     * @param toThingParent the "To" thing after the difference is applied.
     */
    public SingleThingDifference(Thing thing, Thing toThingParent) {
        // A null thing fails with NullPointerException here instead of this exception.
        if (null == thing.getParentAttachment() || null == toThingParent) {
            throw new IllegalArgumentException("thing:" + thing + ", or toParent: " + toThingParent + " is invalid.");
        }
        this.thingRef = thing;
        this.thingParentRef = toThingParent;

        // Snapshot taken now, so later tree edits don't move the recorded position. If the
        // attachment isn't found, indexOf gives -1 and siblingsBefore stays empty; at index 2 it
        // holds entries 0 and 1.
        List<IsAttachment> siblingAttachments = thing.getParent().getAttachments();
        int originalIndex = siblingAttachments.indexOf(thing.getParentAttachment());
        this.copyAttachment = thing.getParentAttachment().copy();
        siblingsBefore = new ArrayList<>();
        for (int i = 0; i < originalIndex; i++) {
            siblingsBefore.add(siblingAttachments.get(i));
        }
    }

    /**
     * Adds thingRef to newParent at the index matching its original place
     * among its siblings, without looking for conflicts.
     *
     * @param newParent
     */
    protected void addThingToParentWithIndex(Thing newParent) {
        Thing thing = thingRef;
        Thing toThingParent = getThingParent();
        // The index is found against getThingParent(), not newParent.
        int newIndex = ThingDifferencer.findInsertionIndex(thing, toThingParent, getSiblingsBefore());
        // Index where attachment of interest now might be
        IsAttachment attachment = getCopyAttachment().copyTo(newParent, thing);
        // copyTo already attached it; take it out again so it can be inserted at newIndex
        newParent.removeAttachment(attachment);
        newParent.addAttachment(newIndex, attachment);
    }

    public Thing getThingParent() {
        return thingParentRef;
    }


    public IsAttachment getCopyAttachment() {
        return copyAttachment;
    }

    public List<IsAttachment> getSiblingsBefore() {
        return siblingsBefore;
    }

    @Override
    public Thing getThingRef() {
        return thingRef;
    }

    /**
     * hashCode and equals depend on thingRef's in-parent ID, so changing it while this sits in a
     * ThingDifferences set leaves it under a stale hash.
     */
    public void setThingRef(Thing thingRef) {
        this.thingRef = thingRef;
    }

    @Override
    public String getDisplayNameForParentThing() {
        // thingRef's actual parent, which may differ from getThingParent().
        return this.getThingRef().getParent().getDisplayName();
    }

    @Override
    public int hashCode() {
        // Only the in-parent ID counts, so same-class differences on things sharing an ID are
        // equal even under different parents.
        int hash = 3;
        String id = this.thingRef.getInParentID();
        hash = 67 * hash + Objects.hashCode(id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SingleThingDifference other = (SingleThingDifference) obj;
        String thisId = this.thingRef.getInParentID();
        String otherId = other.thingRef.getInParentID();
        // Requires this thing's in-parent ID to be non-null.
        return thisId.equals(otherId);
    }

}
