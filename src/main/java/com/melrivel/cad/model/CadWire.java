/*
 * A CadShape with a length, its edges both as a set and as a separate ordered set, an edge's
 * index, and 3d and 2d conversions against a CadGeomSurface.
 */
package com.melrivel.cad.model;

import java.util.LinkedHashSet;

import java.util.List;

public interface CadWire extends CadShape
{

    double length();       

    LinkedHashSet<CadEdge> getEdges();

    int edgeIndex(CadEdge otherEdge);

    CadWire to3D(CadGeomSurface surface);

    CadWire to2D(CadGeomSurface surface);

    LinkedHashSet<CadEdge> getOrderedEdges();
}
