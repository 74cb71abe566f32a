package com.melrivel.formula.revisions;

import com.melrivel.things.Describable;

/**
 * A thing that can be revisioned in a base form but can have modifications from
 * that form
 */
public interface Revisionable extends Describable {

    /**
     * Holds the revision history applied to this thing.
     */
    public RevisionManager getRevisionManager();
}
