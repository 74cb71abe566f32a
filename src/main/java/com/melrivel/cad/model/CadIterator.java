/*
 * Declares iteration over a CadShape through initialize, more, next and value.
 */
package com.melrivel.cad.model;

public interface CadIterator
{

    void initialize(CadShape cadShape);

    boolean more();

    void next();

    CadShape value();

}
