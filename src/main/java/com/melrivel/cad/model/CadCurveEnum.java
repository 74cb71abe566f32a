/*
 * The curve kinds that CadGeomCurve3d.getType returns.
 */
package com.melrivel.cad.model;

public enum CadCurveEnum
{
   LINE,
   CIRCLE,
   ELLIPSE,
   HYPERBOLA,
   PARABOLA,
   BEZIER,
   BSPLINE,
   OFFSET,
   OTHER;
}
