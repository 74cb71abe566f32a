/*
 * Abstract base for descriptions built from a weld. It stores the weld once, unchangeably, and
 * makes a non-null weld the first condition for a description; subclasses supply the text, the
 * object and the matching.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.welds.IsWeld;

public abstract class WeldIDDescription implements IDDescription
{	
	protected final IsWeld weld;

    public WeldIDDescription( IsWeld weld )
    {
        this.weld = weld;
    }

	@Override
	public boolean canAddDescription() 
	{
		return null != this.weld;
	}

	@Override
	public abstract String getDescription();

	@Override
	public abstract Object getDescribableObj();

	@Override
	public abstract boolean hasSameDescribableObj( Object describableObj );

    protected IsWeld getWeld()
    {
        return weld;
    }
}
