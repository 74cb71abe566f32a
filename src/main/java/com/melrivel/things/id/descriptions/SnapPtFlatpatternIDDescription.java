/*
 * Describes a snap point by the Part whose flat pattern it sits on, plus an optional top/bottom
 * flag. getDescription renders "Flatpattern: " with the part name and ID. getDesriptionVariations
 * offers that text first and then a series of older wordings. hasSameDescribableObj and equals
 * match on part ID and ignore part identity. setPart swaps the part, and copy carries both fields
 * over by reference.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.ArrayList;
import java.util.List;

public class SnapPtFlatpatternIDDescription implements IDDescription
{	
	private Part part;
	/**
	 * Null means the side is unknown; the description then carries no TOP or BOTTOM suffix.
	 */
	private Boolean onBottom;

	public SnapPtFlatpatternIDDescription()
	{
		this.part = null;
		this.onBottom = null;
	}

	public SnapPtFlatpatternIDDescription( Part part )
	{
		this.part = part;
		this.onBottom = null;
	}

	public SnapPtFlatpatternIDDescription( Part part, Boolean onBottom )
	{
		this.part = part;
		this.onBottom = onBottom;
	}

	private SnapPtFlatpatternIDDescription( SnapPtFlatpatternIDDescription source )
	{
		this.part = source.part;
		this.onBottom = source.onBottom;
	}

    public SnapPtFlatpatternIDDescription copy()
    {
        return new SnapPtFlatpatternIDDescription( this );
    }

	@Override
	public boolean canAddDescription()
	{
		// Only the part must be present; onBottom may stay null.
		return null != part;
	}

	@Override
	public String getDescription() 
	{
        // Needs a non-null part. Example: a part named "Bracket" with ID "P12" and onBottom false
        // gives "Flatpattern: Bracket, ID: P12, TOP".
        String description = "Flatpattern: " + part.getName() + ", ID: " + part.getID();
        if( null != onBottom )
        {
            description += ", " + (  onBottom ? "BOTTOM" : "TOP" );
        }
        return description;
	}

	@Override
	public Part getDescribableObj()
	{
		return part;
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        if( null == this.part || false == describableObj instanceof Part )
        {
            return false;
        }

        // Compares part IDs rather than part instances, and ignores the side flag.
        final Part otherPart = (Part) describableObj;
        // SnapPts don't have their own ID's, so compare the part ID's under them
        return this.part.getID().equals( otherPart.getID() );
	}

    @Override
    public List<String> getDesriptionVariations()
    {
        // the current description first, followed by older description formats

        final List<String> variations = new ArrayList<String>();

        // same as normal description
        addVariation( variations, getDescription() );
        // Also appends each side suffix to the current text; when onBottom is null, this yields
        // the sided forms of the current format.
        addVariation( variations, getDescription() + ", BOTTOM" );
        addVariation( variations, getDescription() + ", TOP" );

        // Five older formats follow: display name with ID, "Part " plus display name with ID,
        // "Part " plus name with ID, then display name and name each with a " - Flatpattern" tail.
        // Each is offered bare and with BOTTOM and TOP, for 18 addVariation calls in all.
        String oldDescription = "Flatpattern: " + part.getDisplayName() + ", ID: " + part.getID();
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        oldDescription = "Flatpattern: Part " + part.getDisplayName() + ", ID: " + part.getID();
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        oldDescription = "Flatpattern: Part " + part.getName() + ", ID: " + part.getID();
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        oldDescription = "Flatpattern: " + part.getDisplayName() + " - Flatpattern";
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        oldDescription = "Flatpattern: " + part.getName() + " - Flatpattern";
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        return variations;
    }

	public FlatpatternThing2D getFlatpattern() {
		// Passes straight through to the part, so it needs a non-null part.
		return this.part.getFlatpattern();
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

    @Override
    public int hashCode() 
    {
        int hash = 7;
        hash = 19 * hash + ( null != this.part ? this.part.hashCode() : 0 );
        hash = 19 * hash + ( null != this.onBottom ? this.onBottom.hashCode() : 0 );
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

        final SnapPtFlatpatternIDDescription other = (SnapPtFlatpatternIDDescription) obj;
        // A description lacking a part is unequal to every other instance.
        if( null == this.part || null == other.part )
        {
            return false;
        }

        if( !this.part.getID().equals( other.part.getID() ) )
        {
            return false;
        }

        // A null-safe equality test on the side flag: both null passes, exactly one null fails,
        // and otherwise Boolean.equals decides.
        if (this.onBottom != other.onBottom && (this.onBottom == null || !this.onBottom.equals(other.onBottom))) {
            return false;
        }
        return true;
    }

}
