/*
 * Abstract base for type-106 entities, holding an interpretation flag and a point count as plain
 * ints; each subclass reports its form number as text.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

public abstract class IgesCopiusData extends IgesEntity
{
    protected int interpretationFlag;
    protected int numPoints;



    public IgesCopiusData()
    {
        super( new PaddedVariable( IgesEntityTypes.COPIUS_DATA ) );
    }

    @Override
    public void validateParameterData()
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }



    abstract public String getFormNumber();
}
