/*
 * Base for differences that pair a 'from' thing with a 'to' thing. getThingRef reports the 'from'
 * side. Two instances are equal when they have the same class, the same IDs on both sides, and
 * equal 'from' things.
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Thing;

import java.util.Objects;

public abstract class DoubleThingDifference implements ThingDifference
{

    private Thing fromThingRef;
    private Thing toThingRef;

    public DoubleThingDifference(Thing fromThing, Thing toThing)
    {
        this.fromThingRef = fromThing;
        this.toThingRef = toThing;
    }

    public Thing getFromThingRef()
    {
        return fromThingRef;
    }

    /**
     * The setters change the IDs that hashCode uses, so an instance held in a hash-based
     * collection must not have its references replaced.
     */
    public void setFromThingRef(Thing fromThingRef)
    {
        this.fromThingRef = fromThingRef;
    }

    @Override
    public Thing getThingRef()
    {
        return fromThingRef;
    }

    public Thing getToThingRef()
    {
        return toThingRef;
    }

    public void setToThingRef(Thing toThingRef)
    {
        this.toThingRef = toThingRef;
    }

    private String getToThingId()
    {
        return toThingRef.getID();
    }

    private String getFromThingId()
    {
        return fromThingRef.getID();
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        // Example: the hash starts at 3, becomes 67*3 plus the to-ID hash, and is then multiplied
        // by 21 before the from-ID hash is added. Objects.hashCode gives 0 for a null ID.
        hash = 67 * hash + Objects.hashCode(getToThingId());
        hash = 21 * hash + Objects.hashCode(getFromThingId());
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final DoubleThingDifference other = (DoubleThingDifference) obj;

        boolean sameIds
                = getToThingId().equals(other.getToThingId())
                && getFromThingId().equals(other.getFromThingId());

        if (!sameIds)
        {
            return false;
        }
        // Beyond matching IDs, the 'from' things must also be equal. hashCode uses only the IDs,
        // so equal instances still share a hash.
        return getThingRef().equals(other.getThingRef());
    }

}
