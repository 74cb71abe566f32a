package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's type of a curve (the CAD kernel is not rebuilt here). */
public enum GeomAbs_CurveType {
  GeomAbs_Line, GeomAbs_Circle, GeomAbs_Ellipse, GeomAbs_Hyperbola, GeomAbs_Parabola, GeomAbs_BezierCurve,
  GeomAbs_BSplineCurve, GeomAbs_OffsetCurve, GeomAbs_OtherCurve
}
