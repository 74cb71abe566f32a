/*
 * Describes the other part that a weld joins. It renders that part's reference id as text, returns
 * the resolved part, and matches a candidate Part by comparing id strings. Equality and hashing
 * use only the other-part reference id, so descriptions of two different welds to the same part
 * compare equal.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.Part;
import com.melrivel.things.welds.IsWeld;

public class WeldOtherPartIDDescription extends WeldIDDescription
{
	public WeldOtherPartIDDescription(IsWeld weld)
	{
		super(weld);
	}

	@Override
	public String getDescription()
	{
		return "otherPart: " + weld.getOtherPartRef().getId();
	}

	@Override
	public Part getDescribableObj()
	{
		return weld.getOtherPart().get();
	}

	@Override
	public boolean hasSameDescribableObj(Object describableObj)
	{
		// Without a weld or a resolved other part there is nothing to match, so every candidate is
		// rejected.
		if ((null == weld) || !(weld.getOtherPart().isPresent()))
		{
			return false;
		}
		
		if (!(describableObj instanceof Part))
		{
			return false;
		}
		
		Part part = (Part) describableObj;
		return weld.getOtherPartRef().getId().getIdStr().equals(part.getID());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if ((null == obj) || (getClass() != obj.getClass()))
		{
			return false;
		}
		
		WeldOtherPartIDDescription other = (WeldOtherPartIDDescription)obj;
		
		if (weld == null || other.weld == null)
		{
			return false;
		}
		
		return weld.getOtherPartRef().getId().equals(other.weld.getOtherPartRef().getId());
	}

	@Override
	public int hashCode()
	{
		return (null == weld) ? 0 : weld.getOtherPartRef().getId().hashCode();
	}
}
