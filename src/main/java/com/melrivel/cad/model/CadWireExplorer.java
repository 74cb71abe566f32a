/*
 * Steps through a CadWire's edges, with or without a CadFace, via init, more, next and current.
 */
package com.melrivel.cad.model;

public interface CadWireExplorer
{

    void init(CadWire cadWire, CadFace cadFace);

    boolean more();

    void next();

    CadEdge current();

    void init(CadWire w);
}
