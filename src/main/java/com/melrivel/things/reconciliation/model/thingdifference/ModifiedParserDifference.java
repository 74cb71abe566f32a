/*
 * Snapshots both things' parsers when the difference is constructed. apply copies the 'to'
 * snapshot into the 'from' thing's parser, and unApply copies the 'from' snapshot back. The
 * snapshots are never modified, so apply and unApply can be called repeatedly in any order.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;

public class ModifiedParserDifference extends DoubleThingDifference
{

    private final Parser copyFromThingParser;
    private final Parser copyToThingParser;

    public ModifiedParserDifference(Thing fromThing, Thing toThing)
    {
        super(fromThing, toThing);
        this.copyFromThingParser = fromThing.getParser().copy();
        this.copyToThingParser = toThing.getParser().copy();
    }

    @Override
    public void unApply()
    {
        Thing fromThing = getFromThingRef();
        // A fresh copy is made on each call, so the stored snapshot itself is never passed to
        // copyFrom.
        Parser throwAwayCopy = this.copyFromThingParser.copy();

        fromThing.getParser().copyFrom(throwAwayCopy);
    }

    @Override
    public void apply()
    {
        Thing fromThing = getFromThingRef();
        Parser throwAwayCopy = this.copyToThingParser.copy();

        fromThing.getParser().copyFrom(throwAwayCopy);
    }

    @Override
    public String getTypeName()
    {
        return "Parser Changed";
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
        return "Modified Parser";
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean superEquals = super.equals(obj);
        if (!superEquals)
        {
            return false;
        }
        ModifiedParserDifference otherDiff = (ModifiedParserDifference) obj;
        // Equality additionally compares both parser snapshots. The inherited hashCode uses only
        // the IDs, which stays consistent with this.
        return copyFromThingParser.equals(otherDiff.copyFromThingParser)
                && copyToThingParser.equals(otherDiff.copyToThingParser);
    }

    @Override
    public String getDisplayNameForParentThing()
    {
        return this.getFromThingRef().getDisplayName();
    }

}
