package com.melrivel.cad.model;

import java.util.List;

/**
 * A wire shape that exposes its length and its list of edges.
 */
public interface CadWire extends CadShape
{

    double length();       

    List<CadEdge> getEdges();

}
