/*
 * Abstract base for curve entities; passes the type straight to IgesEntity.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

public abstract class IgesCurve extends IgesEntity
{
    public IgesCurve( PaddedVariable entityType )
    {
        super( entityType );
    }
}
