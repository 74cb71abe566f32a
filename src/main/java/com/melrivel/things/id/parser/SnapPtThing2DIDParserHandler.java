/*
 * Matches IDs that name the held 2D thing, either by its runtime class name or by its type, and
 * wraps that thing in a description. The class name comes from getClass at each call, so a
 * subclass matches on its own name, not its parent's.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.thing2d.Thing2D;

public class SnapPtThing2DIDParserHandler extends IDParserHandler
{
    private final Thing2D thing;

    public SnapPtThing2DIDParserHandler(Thing2D thing)
    {
        this.thing = thing;
    }

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        // For a thing of a class named Circle, both "Circle: " and "Circle, " count as a match.
        if(idToParse.contains(thing.getClass().getSimpleName() + ": "))
        {
            return true;
        }
        
        if(idToParse.contains(thing.getClass().getSimpleName() + ", "))
        {
            return true;
        }

        // The type check runs only when a type is set; with no type and no class-name match the
        // result is false.
        if(null != thing.getType())
        {
            return idToParse.contains(thing.getType().toString() + ": ");
        }
        
        return false;
    }

    @Override
    public SnapPtThing2DIDDescription createDescription()
    {
        return new SnapPtThing2DIDDescription(thing);
    }

    @Override
    public int getPriority()
    {
        return 2;
    }
    
}
