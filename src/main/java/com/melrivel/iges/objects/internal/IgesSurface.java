package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * The superclass of all of the IGES surface classes.
 */
public abstract class IgesSurface extends IgesEntity {

    /**
     * Instantiates a new Iges surface.
     *
     * @param igesEntity the iges entity
     */
    public IgesSurface(PaddedVariable igesEntity) {
        // Passes the entity type number straight to IgesEntity; subclasses supply their own type.
        super(igesEntity);
    }

}
