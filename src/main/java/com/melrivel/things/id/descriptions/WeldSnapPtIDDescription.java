/*
 * Describes a named snap point on a weld. The weld itself is the describable object, and a
 * candidate matches when it is a Weld with the same selectable ID, whatever point name it carries.
 * The description only agrees to be added when both the point name and the weld are set.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.welds.Weld;

public class WeldSnapPtIDDescription implements IDDescription
{
	private final String pointName;
	private final Weld weld;

	public WeldSnapPtIDDescription(Weld weld, String pointName)
	{
		this.pointName = pointName;
		this.weld = weld;
	}

	@Override
	public boolean canAddDescription()
	{
		return pointName != null && null != weld;
	}

	@Override
	public String getDescription()
	{
		return "Weld Point: " + pointName + ", WeldID: ";
	}

	@Override
	public Object getDescribableObj()
	{
		return weld;
	}

	@Override
	public boolean hasSameDescribableObj(Object describableObj)
	{
		if ((null == weld) || (null == pointName))
		{
			return false;
		}
		
		if (!(describableObj instanceof Weld))
		{
			return false;
		}
		
		return weld.getSelectableID().equals(((Weld) describableObj).getSelectableID());
	}
}
