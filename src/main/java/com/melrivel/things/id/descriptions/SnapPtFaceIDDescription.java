/*
 * Describes a snap point by the ThickFace beneath it, with an optional top/bottom side flag.
 * getDescription builds the current text from the face's display name and ID, and
 * getDesriptionVariations lists that text first, followed by older formats. hasSameDescribableObj
 * and equals match on face ID rather than on the face instance. The face can be swapped through
 * setFace, while the side flag is fixed at construction; copy makes a new description holding the
 * same face object and flag.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SnapPtFaceIDDescription implements IDDescription
{	
	private ThickFace face;
	/**
	 * Null means no side is known: the description then gets no side suffix, and equals treats
	 * null as a value of its own.
	 */
	private final Boolean onBottom;

	public SnapPtFaceIDDescription() 
	{
		this.face = null;

        // onBottom is final, so it has to be initialized here
		this.onBottom = null;
	}

	public SnapPtFaceIDDescription( ThickFace face ) 
	{
		this.face = face;
        this.onBottom = null;
    }

	public SnapPtFaceIDDescription( ThickFace face, Boolean onBottom ) 
	{
		this.face = face;
        this.onBottom = onBottom;
    }

	/**
	 * Reached only through copy(); both fields are carried over by reference.
	 */
	private SnapPtFaceIDDescription( SnapPtFaceIDDescription source ) 
	{
		this.face = source.face;
        this.onBottom = source.onBottom;
    }

    public SnapPtFaceIDDescription copy()
    {
        return new SnapPtFaceIDDescription( this );
    }

	@Override
	public boolean canAddDescription() 
	{
		// Only the face is required; a null side flag still allows a description.
		return null != face;
	}

	@Override
	public String getDescription() 
	{
        // Needs a non-null face, which is what canAddDescription reports. Example: display name
        // "Lid", ID "F7" and onBottom true give "Face: Lid, ID: F7, BOTTOM".
        String description = "Face: " + face.getDisplayName() + ", ID: " + face.getID();
        if( null != onBottom )
        {
            description += ", " + (  onBottom ? "BOTTOM" : "TOP" );
        }
        return description;
	}

	@Override
	public ThickFace getDescribableObj()
	{
		return this.face;
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        // SnapPts don't have their own ID's, so compare the face ID's under them
        if( null == this.face || false == describableObj instanceof ThickFace )
        {
            return false;
        }

        ThickFace otherFace = (ThickFace) describableObj;
        // Matches on ID, so a different ThickFace instance with the same ID counts as the same
        // object; the side flag plays no part here.
        return this.face.getID().equals( otherFace.getID() );
	}

    @Override
    public List<String> getDesriptionVariations()
    {
        // the current description first, followed by older description formats

        final List<String> variations = new ArrayList<String>();
        
        // same as normal description
        addVariation( variations, getDescription() );

        // The old formats carry no ID. Each is offered bare and with a BOTTOM and a TOP suffix,
        // first from the display name and then from the plain name, for six more addVariation
        // calls after the current text.
        String oldDescription = "Face: " + face.getDisplayName() + ",";
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        oldDescription = "Face: " + face.getName() + ",";
        addVariation( variations, oldDescription );
        addVariation( variations, oldDescription + ", BOTTOM" );
        addVariation( variations, oldDescription + ", TOP" );

        return variations;
    }

	public ThickFace getFace() {
		return face;
	}

	public void setFace(ThickFace face) {
		this.face = face;
	}

    @Override
    public int hashCode() 
    {
        int hash = 7;
        hash = 19 * hash + (this.face != null ? this.face.hashCode() : 0);
        hash = 19 * hash + (this.onBottom != null ? this.onBottom.hashCode() : 0);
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

        final SnapPtFaceIDDescription other = (SnapPtFaceIDDescription) obj;
        // Two descriptions without a face are never equal unless they are the same instance,
        // caught above.
        if( this.face == null || other.face == null ) 
        {
            return false;
        }

        if( !this.face.getID().equals( other.face.getID() ) )
        {
            return false;
        }

        // Side flags must match, with two nulls counting as equal, so a TOP and a BOTTOM
        // description of one face differ.
        return Objects.equals( this.onBottom, other.onBottom ) ||
                (
                        null != this.onBottom && 
                        this.onBottom.equals( other.onBottom )
                );
    }

}
