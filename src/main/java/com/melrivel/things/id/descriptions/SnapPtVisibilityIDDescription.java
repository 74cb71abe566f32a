/*
 * Describes a snap point by a Visibility value, which serves as the describable object and,
 * through toString, as the description text. Matching in hasSameDescribableObj and equals
 * delegates to Visibility.equals, and hashCode mixes in Visibility.hashCode, so equality follows
 * whatever those define. The value can be replaced with setVisibility, and copy shares the same
 * Visibility object.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.viewer.utils.visibility.Visibility;

public class SnapPtVisibilityIDDescription implements IDDescription
{	
	private Visibility visibility;
    
	public SnapPtVisibilityIDDescription()
	{
		this.visibility = null;
	}

	public SnapPtVisibilityIDDescription( Visibility visibility )
	{
		this.visibility = visibility;
	}

	private SnapPtVisibilityIDDescription( SnapPtVisibilityIDDescription source )
	{
		this.visibility = source.visibility;
    }

    public SnapPtVisibilityIDDescription copy()
    {
        return new SnapPtVisibilityIDDescription( this );
    }

    @Override
	public boolean canAddDescription()
	{
		// Requires only a non-null visibility.
		return null != this.visibility;
	}

	@Override
	public String getDescription()
	{
		// Needs a non-null visibility; the text is whatever Visibility.toString returns.
		return this.visibility.toString();
	}

	@Override
	public Visibility getDescribableObj()
	{
		return this.visibility;
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        // SnapPts don't have their own ID's, so compare the visibilities under them
        if( null == this.visibility || false == describableObj instanceof Visibility )
        {
            return false;
        }

        Visibility otherVisibility = (Visibility) describableObj;
        // Compares the values through equals directly rather than through an ID.
        return this.visibility.equals( otherVisibility );
	}

	public Visibility getVisibility() {
		return this.visibility;
	}

	public void setVisibility( Visibility visibility )
    {
		this.visibility = visibility;
	}

    @Override
    public int hashCode() 
    {
        int hash = 5;
        hash = 17 * hash + (this.visibility != null ? this.visibility.hashCode() : 0);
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

        final SnapPtVisibilityIDDescription other = 
                (SnapPtVisibilityIDDescription) obj;
        // Two descriptions without a visibility are unequal unless they are the same instance.
        if( this.visibility == null || other.visibility == null ) 
        {
            return false;
        }

        return this.visibility.equals( other.visibility );
    }

}
