package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Chain of curves written as a count followed by the directory sequence of each member.
 */
public class IgesCompositeCurve extends IgesCurve
{
    private final PaddedVariable numEntities;
    private final List<IgesEntity> constituents;



    public IgesCompositeCurve()
    {
        super( new PaddedVariable( IgesEntityTypes.COMPOSITE_CURVE ) );

        this.numEntities = new PaddedVariable( 0 );
        this.constituents = new ArrayList<>();
    }


    // Parameter 1: N
    // The number of constituent entities
    // --------------------------------------------------------------------
    public PaddedVariable getNumEntities()
    {
        return numEntities;
    }

    public void setNumEntities( int numEntities )
    {
        this.numEntities.setValStr( numEntities );
    }

    // Constituent : (Pointers) Dl, 2 ≤ k ≤ (N+1)
    // The pointers of the K(1), . .., K(n) entities in the chain.
    // A zero (0) pointer is allowed for representation of a
    // “transition element.”
    // --------------------------------------------------------------------
    public List<IgesEntity> getConstituents()
    {
        return constituents;
    }

    /**
     * The count is taken from the stored list's size, so nulls that addConstituent
     * skips are not counted in N.
     */
    public void setConstituents( List<IgesEntity> constituents )
    {
        this.constituents.clear();
        this.addConstituents( constituents );
        this.numEntities.setValStr( this.constituents.size() );
    }

    /**
     * Null constituents are silently dropped. This does not update the count N; callers using it
     * alone must call setNumEntities themselves.
     */
    public void addConstituent( IgesEntity constituent )
    {
        if ( null != constituent )
        {
            this.constituents.add( constituent );
        }
    }

    public void addConstituents( List<? extends IgesEntity> constituents )
    {
        constituents.forEach( (constituent) ->
        {
            this.addConstituent( constituent );
        } );
    }



    @Override
    public void validateParameterData()
    {
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar( numEntities );                // N

        // Each member is validated here so its parameters are current, and its sequence must
        // already have been set by linkFilePointers or the pointer written is stale.
        constituents.forEach( (constituent) ->
        {
            constituent.validateParameterData();                            // KI
            getParameterData().addEntityParamVar( constituent.getDirectoryEntry().getSequence() );
        } );
    }
}
