/*
 * Bundles a modification difference and a move difference so they are applied and undone together
 * as one unit. apply runs the move before the modification, and unApply undoes them in the reverse
 * order. The bundle keeps its own applied flag and never asks the two parts for theirs. Each thing
 * lookup is passed to the part it belongs to. Equality and hashing rely on the IDs of the four
 * from/to things.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.SnapPoint3D;

import java.util.Objects;
import java.util.stream.Stream;

public class ModifiedMovedThingDifference implements ThingDifference {

    private ModifiedThingDifference modifiedDifference;
    private MovedThingDifference movedDifference;
    private boolean hasBeenApplied;

    public ModifiedMovedThingDifference(ModifiedThingDifference modDiff, MovedThingDifference movedDiff) {
        this.modifiedDifference = modDiff;
        this.movedDifference = movedDiff;
        // The flag starts false even if either part was already applied before being bundled.
        hasBeenApplied = false;
    }

    @Override
    public void unApply() {
        // This is the reverse of apply's order: the modification is undone first, then the move.
        modifiedDifference.unApply();
        movedDifference.unApply();
        hasBeenApplied = false;
    }

    @Override
    public void apply() {
        movedDifference.apply();
        modifiedDifference.apply();
        hasBeenApplied = true;
    }

    @Override
    public boolean hasBeenApplied() {
        return hasBeenApplied;
    }

    @Override
    public boolean mergesWith(ThingDifference other) {
        // Returns false for every argument, including another instance of this class.
        return false;
    }

    @Override
    public String getDisplayName() {
        return "Modified & Moved Difference";
    }

    @Override
    public Thing getThingRef() {
        // Only the modification part's thing is reported; the move part's thing is not consulted
        // here.
        return modifiedDifference.getThingRef();
    }

    public Thing getModifiedToThing() {
        return modifiedDifference.getToThingRef();
    }

    public Thing getModifiedFromThing() {
        return modifiedDifference.getFromThingRef();
    }

    public Thing getMovedToThing() {
        return movedDifference.getToThingRef();
    }

    public Thing getMovedFromThing() {
        return movedDifference.getFromThingRef();
    }

    @Override
    public String getTypeName() {
        return "Modified & Moved";
    }

    @Override
    public String getDisplayNameForParentThing() {
        return null;
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public String getInParentID() {
        return null;
    }

    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints() {
        return null;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Hashes the four IDs in a fixed order, starting from 3, so the first step gives 201 plus
        // the modified-to ID's hash. A null ID adds 0 through Objects.hashCode. Instances that are
        // equal share all four IDs, so they also get the same hash.
        hash = 67 * hash + Objects.hashCode(this.getModifiedToThing().getID());
        hash = 21 * hash + Objects.hashCode(this.getModifiedFromThing().getID());
        hash = 34 * hash + Objects.hashCode(this.getMovedToThing().getID());
        hash = 12 * hash + Objects.hashCode(this.getMovedFromThing().getID());
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ModifiedMovedThingDifference other = (ModifiedMovedThingDifference) obj;
        if (!bothThingsSameIDs(other)) {
            return false;
        }

        // Once all four IDs match, the modification part's things must also be equal under
        // Thing.equals.
        return this.getThingRef().equals(other.getThingRef());
    }

    private boolean bothThingsSameIDs(ModifiedMovedThingDifference other) {
        // The move IDs are checked first, and the modification IDs are compared only if those
        // match.
        return movedThingSameIDs(other) && modifiedThingSameIDs(other);
    }

    private boolean movedThingSameIDs(ModifiedMovedThingDifference other) {
        return this.getMovedToThing().getID().equals(other.getMovedToThing().getID())
                && this.getMovedFromThing().getID().equals(other.getMovedFromThing().getID());
    }

    private boolean modifiedThingSameIDs(ModifiedMovedThingDifference other) {
        return this.getModifiedToThing().getID().equals(other.getModifiedToThing().getID())
                && this.getModifiedFromThing().getID().equals(other.getModifiedFromThing().getID());
    }
}
