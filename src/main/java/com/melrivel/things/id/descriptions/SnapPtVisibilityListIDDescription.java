/*
 * Describes a snap point by a whole VisibilityList: the list's toString is the description, and
 * its equals decides both hasSameDescribableObj and equals. hashCode builds on the list's own
 * hashCode, with a seed of 5 and a multiplier of 17. A description is possible once the list is
 * non-null; setVisibilityList replaces the list, and copy keeps the same list object.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.viewer.utils.visibility.VisibilityList;

public class SnapPtVisibilityListIDDescription implements IDDescription
{	
	private VisibilityList visibilityList;

	public SnapPtVisibilityListIDDescription()
	{
		this.visibilityList = null;
	}

	public SnapPtVisibilityListIDDescription( VisibilityList visibilityList )
	{
		this.visibilityList = visibilityList;
	}

	private SnapPtVisibilityListIDDescription( SnapPtVisibilityListIDDescription source )
	{
		this.visibilityList = source.visibilityList;
    }

    public SnapPtVisibilityListIDDescription copy()
    {
        return new SnapPtVisibilityListIDDescription( this );
    }

	@Override
	public boolean canAddDescription() 
	{
		// Any non-null list qualifies.
		return null != this.visibilityList;
	}

	@Override
	public String getDescription() 
	{
		// Needs a non-null list.
		return this.visibilityList.toString();
	}

	@Override
	public VisibilityList getDescribableObj()
	{
		return this.visibilityList;
	}
	
    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        // SnapPts don't have their own ID's, so compare the visibilityLists themselves
        if( null == this.visibilityList || false == 
                describableObj instanceof VisibilityList )
        {
            return false;
        }

        VisibilityList otherVisibilityList = (VisibilityList) describableObj;
        // Compared as values, not by ID.
        return this.visibilityList.equals( otherVisibilityList );
	}

	public VisibilityList getVisibilityList() 
	{
		return this.visibilityList;
	}

	public void setVisibilityList( VisibilityList visibilityList )
    {
		this.visibilityList = visibilityList;
	}

    @Override
    public int hashCode() 
    {
        int hash = 5;
        // Example: a list whose hashCode is 4 gives 17 * 5 + 4 = 89; a null list gives 85.
        hash = 17 * hash + (this.visibilityList != null ? this.visibilityList.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals( Object obj ) 
    {
        if( this == obj ) 
        {
            return true;
        }

        if( obj == null || getClass() != obj.getClass() ) 
        {
            return false;
        }

        final SnapPtVisibilityListIDDescription other = 
                (SnapPtVisibilityListIDDescription) obj;
        if( this.visibilityList == null || other.visibilityList == null ) 
        {
            // A null list on either side makes the two unequal.
            return false;
        }

        return this.visibilityList.equals( other.visibilityList );
    }
}
