/*
 * Base for group associativity entities (type 402) that remember a Thing3D parent; the abstract
 * validateParameterData leaves each form to build its own parameter list.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.things.Thing3D;

public abstract class IgesGroupAssociativity extends IgesEntity
{
    private final Thing3D parent;



    public IgesGroupAssociativity( Thing3D parent )
    {
        super( new PaddedVariable( IgesEntityTypes.GROUP_ASSOCIATIVITY ) );

        this.parent = parent;
    }



    @Override
    public abstract void validateParameterData();



    public Thing3D getParent()
    {
        return parent;
    }
}
