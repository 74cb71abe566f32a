package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's access to the geometry of shapes; the stand-in keeps only vertex points (the CAD kernel is not rebuilt here). */
public class BRep_Tool {
  public static double[] pnt(TopoDS_Vertex vertex) {
    return vertex.tShape.point == null ? new double[3] : vertex.tShape.point.clone();
  }

  /** The stand-in has no curve geometry: the range is left as it is and no curve is given. */
  public static Geom_Curve curve(TopoDS_Edge edge, double[] range) {
    return null;
  }

  public static double[] range(TopoDS_Edge edge) {
    return new double[2];
  }

  public static void range(TopoDS_Edge edge, double[] range) {
  }

  /**
   * Always false here; OpenCASCADE reads the edge's degenerated flag.
   */
  public static boolean degenerated(TopoDS_Edge edge) {
    return false;
  }

  public static Geom2d_Curve curveOnSurface(TopoDS_Edge edge, TopoDS_Face face, double[] range) {
    return null;
  }

  public static Geom_Surface surface(TopoDS_Face face) {
    return new Geom_Surface(OccJavaJNI.handle(face.tShape), false);
  }

  public static double[] parameters(TopoDS_Vertex vertex, TopoDS_Face face) {
    return new double[2];
  }

  /** Meshing in the stand-in gives an empty triangulation. */
  public static HandlePolyTriangulation Triangulation(TopoDS_Face face, TopLoc_Location location) {
    return new HandlePolyTriangulation();
  }
}
