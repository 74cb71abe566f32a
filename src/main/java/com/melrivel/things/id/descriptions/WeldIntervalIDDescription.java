/*
 * Describes a weld by its interval, which carries its own ID. canAddDescription requires a weld
 * whose getInterval Optional holds a value. getDescription and getDescribableObj call get on that
 * Optional, so they need that condition to hold. hasSameDescribableObj compares interval IDs.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.welds.Interval;
import com.melrivel.things.welds.IsIntervalWeld;

public class WeldIntervalIDDescription implements IDDescription
{	
	private final IsIntervalWeld<? extends Interval> weld;

    /**
     * Takes the raw IsIntervalWeld type and stores it in the wildcard-typed field.
     */
    public WeldIntervalIDDescription( IsIntervalWeld weld )
    {
        this.weld = weld;
    }

	@Override
	public boolean canAddDescription() 
	{
		return null != this.weld && this.weld.getInterval().isPresent();
	}

	@Override
	public String getDescription() 
	{
		// Example: interval ID "I2" gives "IntervalID: I2".
		return "IntervalID: " + this.weld.getInterval().get().getID();
	}

	@Override
	public Object getDescribableObj() 
	{
		return this.weld.getInterval().get();
	}

	@Override
	public boolean hasSameDescribableObj( Object describableObj ) 
	{
        // intervals have IDs
        if( null == this.weld || false == this.weld.getInterval().isPresent() )
        {
            return false;
        }

        if( false == describableObj instanceof Interval )
        {
            return false;
        }

        final Interval interval = (Interval) describableObj;
		// Matches any Interval with the same ID, whichever weld it belongs to.
		return this.weld.getInterval().get().getID().equals( interval.getID() );
	}
}
