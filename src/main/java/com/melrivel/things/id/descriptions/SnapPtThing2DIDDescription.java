/*
 * Describes a snap point by the Thing2D under it, held through a WeakObserver whose getObserver
 * yields an Optional that may be empty. getDescription asks ProgrammaticIDBuilder for the thing's
 * root ID; when the thing is gone, it logs an error and returns an empty string.
 * hasSameDescribableObj, equals and hashCode all work on the thing's in-parent ID rather than its
 * ID. copy shares the same WeakObserver, so setThing2D on a copy also changes what the source
 * observes.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

public class SnapPtThing2DIDDescription implements IDDescription
{	
	/**
	 * Null only after the no-argument constructor; getThing2D and setThing2D dereference it, so
	 * they need an instance built with a Thing2D.
	 */
	private WeakObserver<Thing2D> thing2D;

	public SnapPtThing2DIDDescription()
	{
		this.thing2D = null;
	}

	public SnapPtThing2DIDDescription( Thing2D thing2D )
	{
		this.thing2D = new WeakObserver<Thing2D>().setObserver( thing2D );
	}

	private SnapPtThing2DIDDescription( SnapPtThing2DIDDescription source )
	{
		// Shares the observer object rather than creating a new one.
		this.thing2D = source.thing2D;
    }

    public SnapPtThing2DIDDescription copy()
    {
        return new SnapPtThing2DIDDescription( this );
    }

	@Override
	public boolean canAddDescription() 
	{
		// Checks only that an observer exists, not that it still holds a thing; getDescription
		// handles the empty case.
		return null != this.thing2D;
	}

	@Override
    public String getDescription()
    {
        Optional<Thing2D> oThing = this.getThing2D();
        if( oThing.isPresent() )
        {
            return ProgrammaticIDBuilder.buildRootIDForThing2D( oThing.get() );
        }

        Logger.getInstance().addEntry( "error", "Could not find Thing2D" );
        // An empty string stands for a thing that is no longer present, and the error entry is
        // written on every such call.
        return "";
    }

	@Override
	public Thing2D getDescribableObj() 
    {
        // Null when the observed thing is gone.
        return this.getThing2D().orElse( null );
	}

    @Override
    public boolean hasSameDescribableObj( Object describableObj )
    {
        // SnapPts don't have their own ID's, so compare the thing2D ID's under them
        //   this requires comparing the getInParentIDs, not the getIDs()
        if( null == this.thing2D || false == this.thing2D.getObserver().isPresent() || 
                false == describableObj instanceof Thing2D )
        {
            return false;
        }

        Thing2D thisThing2D = this.thing2D.getObserver().get();
        Thing2D otherThing2D = (Thing2D) describableObj;
        // Both things are read at call time, so the result can change once the observed thing is
        // gone.
        return thisThing2D.getInParentID().equals( otherThing2D.getInParentID() );
	}

    public Optional<Thing2D> getThing2D()
    {
        return this.thing2D.getObserver();
    }

    public void setThing2D( Thing2D thing2D )
    {
        // Replaces the thing inside the existing observer, which every copy shares.
        this.thing2D.setObserver( thing2D );
    }

    @Override
    public int hashCode() 
    {
        int hash = 5;
        // Hashes the in-parent ID of the observed thing, as equals compares in-parent IDs. A gone
        // thing hashes as 0.
        hash = 11 * hash + (this.thing2D != null
                ? this.getThing2D().map( t -> t.getInParentID().hashCode() ).orElse( 0 ) : 0);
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

        final SnapPtThing2DIDDescription other = (SnapPtThing2DIDDescription) obj;
        if( this.thing2D == null || other.thing2D == null ) 
        {
            return false;
        }

        Optional<Thing2D> thisThingOp = this.getThing2D();
        Optional<Thing2D> otherThingOp = other.getThing2D();
        // If either thing is gone, the two are unequal even when they share one observer; only the
        // identity check above returns true in that case.
        if( thisThingOp.isPresent() && otherThingOp.isPresent() )
        {
            Thing2D thisThing = thisThingOp.get();
            Thing2D otherThing = otherThingOp.get();

            // SnapPts don't have their own ID's, so compare the in-parent ID's
            //     of the thing2Ds under them
            return thisThing.getInParentID().equals( otherThing.getInParentID() );
        }

        return false;
    }
}
