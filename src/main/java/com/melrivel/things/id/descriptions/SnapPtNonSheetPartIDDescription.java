/*
 * Describes a snap point on a part that is not a sheet part, delegating the text to
 * ProgrammaticIDBuilder.buildIDForHardwarePart. The part can only be supplied through setPart,
 * since the sole public constructor leaves it null. canAddDescription then checks both that the
 * part is present and that it is not a sheet part. Matching in hasSameDescribableObj and equals is
 * by part ID, and getDesriptionVariations adds two older "Part: " forms after the current text.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.utils.ProgrammaticIDBuilder;

import java.util.ArrayList;
import java.util.List;

public class SnapPtNonSheetPartIDDescription implements IDDescription
{	
	private Part part;

	public SnapPtNonSheetPartIDDescription() 
	{
		this.part = null;
	}

	private SnapPtNonSheetPartIDDescription( SnapPtNonSheetPartIDDescription source ) 
	{
		this.part = source.part;
    }

    public SnapPtNonSheetPartIDDescription copy()
    {
        return new SnapPtNonSheetPartIDDescription( this );
    }

	@Override
	public boolean canAddDescription() 
	{
		// Refuses sheet parts, which SnapPtPartIDDescription accepts; for a non-null part, exactly
		// one of the two reports true for a given isSheetPart result.
		return null != part && false == ThingInterrogator.isSheetPart( part );
	}

	@Override
	public String getDescription() 
	{
		// Passes the part through without a null check; whatever the builder returns becomes the
		// description.
		return ProgrammaticIDBuilder.buildIDForHardwarePart( this.part );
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
        // The same ID counts as the same part, even across different instances.
        return this.part.getID().equals( otherPart.getID() );
	}

    @Override
    public List<String> getDesriptionVariations()
    {
        // the current description first, followed by older description formats

        final List<String> variations = new ArrayList<String>();

        // same as normal description
        addVariation( variations, getDescription() );

        // The older forms hold only the part's display name or its name, with no ID; for example,
        // "Part: Bracket".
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
    public int hashCode() 
    {
        int hash = 7;
        hash = 13 * hash + (this.part != null ? this.part.hashCode() : 0);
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

        final SnapPtNonSheetPartIDDescription other = (SnapPtNonSheetPartIDDescription) obj;
        // A missing part on either side makes the two unequal.
        if( this.part == null || other.part == null ) 
        {
            return false;
        }

        return this.part.getID().equals( other.part.getID() );
    }

}
