/*
 * Declares an explorer over a CadShape for a chosen CadShapeEnum type, with init, more, next and
 * current, plus getAll returning a typed LinkedHashSet.
 */
package com.melrivel.cad.model;

import java.util.LinkedHashSet;

public interface CadExplorer
{

    void init(CadShape cadShape, CadShapeEnum shapeType);

    boolean more();

    void next();

    CadShape current();

    <T extends CadShape> LinkedHashSet<T> getAll(Class<T> shapeType);

}
