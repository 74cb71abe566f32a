/*
 * Named representation entity with no sub-entity creator; createSubEntities always throws
 * UnsupportedOperationException.
 */
package com.melrivel.iges.objects;

public class IgesPathBend extends IgesRepresentationEntity {

    public IgesPathBend(String name) {
        super(name);
    }

    @Override
    public void createSubEntities() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
