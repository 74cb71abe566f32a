/*
 * Extends CadShape with edge queries: vertices, parameter range, an optional 3d curve, 2d curves
 * and derivatives relative to a given face, and 2d intersections with another edge. firstVert,
 * lastVert and length are default methods built only on vertices() and getCurve3d().
 */
package com.melrivel.cad.model;

import java.util.List;
import java.util.Optional;

public interface CadEdge extends CadShape
{
    boolean isDegenerated();

    double[] range();

    CadVertex[] vertices();

    /**
     * Takes the final element of vertices(); an empty array throws ArrayIndexOutOfBoundsException.
     */
    default CadVertex lastVert()
    {
        CadVertex[] verts = vertices();

        return verts[verts.length - 1];
    }

    /**
     * Same empty-array rule as lastVert.
     */
    default CadVertex firstVert()
    {

        return vertices()[0];
    }

    CadGeomCurve2d getCurve2d(CadFace face);
       
    Optional<CadGeomCurve3d> getCurve3d();

    /**
     * The length of the edge's 3d curve; 0 for an edge without one.
     */
    default double length()
    {
        return getCurve3d().map(CadGeomCurve3d::length).orElse(0.0);
    }

    double[] derivative2dN(CadFace face, double param, int order);

    double[] derivative3dN(double param, int order);

    double[] derivative2dN(CadFace face, double[] param, int order);

    double[] derivative3dN(double[] param, int order);

    List<double[]> intersections2d(CadFace face, CadEdge other);
    
}
