/*
 * Renames any Thing2D whose ID is already in usedIDs and then records the ID, so the IDs seen in
 * one pass end up distinct.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

class UniqueIDCreatorStrategy2D implements Thing2DVisitorStrategy {

    private Set<String> usedIDs;

    public UniqueIDCreatorStrategy2D() {
        this.usedIDs = new HashSet<>();
    }

    public UniqueIDCreatorStrategy2D(Set<String> usedIDs) {
        // Keeps the caller's set itself, so IDs added during the visit appear in that set.
        this.usedIDs = usedIDs;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (usedIDs.contains(thing2DToVisit.getID())) {
            // If two Thing2Ds share the ID "X", the first keeps "X" and the second becomes
            // "<display name> - <random UUID>".
            thing2DToVisit.setID(thing2DToVisit.getDisplayName() + " - " + UUID.randomUUID().toString());
        }
        usedIDs.add(thing2DToVisit.getID());
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return true;
    }

    public Set<String> getUsedIDs() {
        return usedIDs;
    }

    public void setUsedIDs(Set<String> usedIDs) {
        this.usedIDs = usedIDs;
    }
}
