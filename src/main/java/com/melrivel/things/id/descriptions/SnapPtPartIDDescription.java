/*
 * Describes a snap point on a sheet part as "Part: " plus the part's display name and ID. It is
 * the counterpart of SnapPtNonSheetPartIDDescription: canAddDescription here requires
 * ThingInterrogator.isSheetPart to return true, while that class requires false. Part-ID
 * comparison drives both hasSameDescribableObj and equals. getDesriptionVariations offers the
 * current text followed by two older forms without the ID.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;

import java.util.ArrayList;
import java.util.List;

public class SnapPtPartIDDescription implements IDDescription
{	
	private Part part;

	public SnapPtPartIDDescription()
	{
		this.part = null;
	}

	public SnapPtPartIDDescription( Part part )
	{
		this.part = part;
	}

	private SnapPtPartIDDescription( SnapPtPartIDDescription source )
	{
		this.part = source.part;
    }

    public SnapPtPartIDDescription copy()
    {
        return new SnapPtPartIDDescription( this );
    }

	@Override
	public boolean canAddDescription() 
	{
		// Needs a part that is a sheet part; non-sheet parts are left to
		// SnapPtNonSheetPartIDDescription.
		return null != this.part && true == ThingInterrogator.isSheetPart( this.part );
	}

	@Override
	public String getDescription() 
	{
        // Needs a non-null part. Example: display name "Panel" and ID "P3" give "Part: Panel, ID:
        // P3".
        return "Part: " + this.part.getDisplayName() + ", ID: " + this.part.getID();
	}

	@Override
	public Part getDescribableObj()
	{
		return this.part;
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        // SnapPts don't have their own ID's, so compare the part ID's under them
        if( null == this.part || false == describableObj instanceof Part )
        {
            return false;
        }

        Part otherPart = (Part) describableObj;
        return this.part.getID().equals( otherPart.getID() );
	}

    @Override
    public List<String> getDesriptionVariations()
    {
        // the current description first, followed by older description formats

        final List<String> variations = new ArrayList<String>();

        // same as normal description
        addVariation( variations, getDescription() );

        // The old forms drop the ID: "Part: Panel" from the display name, then the same built with
        // getName.
        String oldDescription = "Part: " + part.getDisplayName();
        addVariation( variations, oldDescription );

        oldDescription = "Part: " + part.getName();
        addVariation( variations, oldDescription );

        return variations;
    }

	public Part getPart() {
		return this.part;
	}

	public void setPart(Part part) {
		this.part = part;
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

        final SnapPtPartIDDescription other = (SnapPtPartIDDescription) obj;
        if( this.part == null || other.part == null ) 
        {
            return false;
        }

        // Equal when both have parts with equal IDs, even if the part instances differ.
        return this.part.getID().equals( other.part.getID() );
    }

    @Override
    public int hashCode() 
    {
        int hash = 3;
        hash = 79 * hash + (this.part != null ? this.part.hashCode() : 0);
        return hash;
    }
}
