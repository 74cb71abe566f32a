/*
 * Groups ThingDifferences collections in a HashSet, so duplicates collapse according to
 * ThingDifferences equality. applyAll has an empty body.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import java.util.Collection;
import java.util.HashSet;

public class ConflictingThingDifferences extends HashSet<ThingDifferences>
{

    public ConflictingThingDifferences()
    {
    }

    public ConflictingThingDifferences(Collection<ThingDifferences> diffs)
    {
        super(diffs);
    }

    public void applyAll()
    {
    }

}
