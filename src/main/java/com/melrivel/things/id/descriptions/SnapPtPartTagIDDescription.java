/*
 * Describes a snap point that belongs to a PartTag, optionally naming the Part it sits on. Both
 * fields are final and set only by the two-argument constructor. The tag decides whether a
 * description can be made and what hasSameDescribableObj matches against, namely the tag ID. The
 * part only feeds its ID into the text; with a null part the text is just "PartTag" and no older
 * formats are offered.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.Part;
import com.melrivel.workstations.entities.PartTag;

import java.util.ArrayList;
import java.util.List;

public class SnapPtPartTagIDDescription implements IDDescription
{	
	private final Part part;
	private final PartTag partTag;

	public SnapPtPartTagIDDescription( Part part, PartTag partTag )
	{
		this.part = part;
		this.partTag = partTag;
	}

	@Override
	public boolean canAddDescription() 
	{
		// Only the tag is needed; a null part is allowed and shortens the description.
		return null != this.partTag;
	}

	@Override
	public String getDescription() 
	{
        String description = "PartTag";
        if( null == this.part )
        {
            return description;
        }

        // Example: part ID "P9" gives "PartTag, ID: P9".
        return description + ", ID: " + this.part.getID();
	}


	@Override
	public PartTag getDescribableObj()
	{
		return this.partTag;
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        if( null == this.partTag || false == describableObj instanceof PartTag )
        {
            return false;
        }

        PartTag otherPartTag = (PartTag) describableObj;
        // Compares tag IDs; the part plays no role.
        return this.partTag.getID().equals( otherPartTag.getID() );
	}

    @Override
    public List<String> getDesriptionVariations()
    {
        // the current description first, followed by older description formats

        final List<String> variations = new ArrayList<String>();

        // same as normal description
        addVariation( variations, getDescription() );

        addOldDescriptions( variations );

        return variations;
    }

    private void addOldDescriptions( List<String> variations )
    {
        if( null == this.part )
        {
            // With no part there is no ID for the old formats, so only the current text is added.
            return;
        }

        String oldDescription = "PartTag, Part: " + this.part.getDisplayName() + ", " +
                "ID: " + this.part.getID();
        addVariation( variations, oldDescription );  

        oldDescription = "PartTag: Part: " + this.part.getDisplayName() + ", " +
                "ID: " + this.part.getID();
        addVariation( variations, oldDescription );

        // The last of the three older wordings keeps only the part ID, as in "PartTag: ID: P9".
        oldDescription = "PartTag: ID: " + this.part.getID();
        addVariation( variations, oldDescription );
    }
}
