/*
 * Extends CadShape with face queries: its CadGeomSurface, one outer wire and a set of inner wires,
 * normals, point-to-parameter conversion, the parameter range, a copy with new ranges and a line
 * intersection test.
 */
package com.melrivel.cad.model;

import java.util.HashSet;

public interface CadFace extends CadShape
{

    CadGeomSurface getGeomSurface();

    CadWire outerWire();

    HashSet<CadWire> innerWires();

    double[] getNormalAtCenter();

    double[] getNormalAt(CadPnt pt);

    double[] getNormalAt(double[] point);

    double[] getNormalAt(double u, double v);

    CadPnt2d param(CadPnt pt);

    double[] getRange();

    CadFace copyWithRange(double u1, double u2, double v1, double v2);

    boolean intersects(CadLine line);

    double getHeight();

    double getRadius();
}
