package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's bounding boxes of shapes, from their vertex points (the CAD kernel is not rebuilt here). */

public class BRepBndLib {
  /**
   * Uses only vertex points, unlike OpenCASCADE, which also bounds curved edges and faces;
   * addOptimal here ignores its two flags.
   */
  public static void add(TopoDS_Shape shape, Bnd_Box box) {
    for (double[] p : points(shape)) {
      box.add(p);
    }
  }

  public static void addOptimal(TopoDS_Shape shape, Bnd_Box box, boolean useTriangulation, boolean useShapeTolerance) {
    add(shape, box);
  }

  public static void addOBB(TopoDS_Shape shape, Bnd_OBB box, boolean isTriangulationUsed, boolean isOptimal) {
    List<double[]> points = points(shape);
    double[] flat = new double[points.size() * 3];
    for (int i = 0; i < points.size(); i++) {
      System.arraycopy(points.get(i), 0, flat, i * 3, 3);
    }
    box.reBuild(flat);
  }

  static List<double[]> points(TopoDS_Shape shape) {
    List<TopoDS_Shape> vertices = new ArrayList<>();
    TopExp_Explorer.collect(shape, TopAbs_ShapeEnum.VERTEX, vertices);
    List<double[]> points = new ArrayList<>();
    for (TopoDS_Shape vertex : vertices) {
      points.add(BRep_Tool.pnt((TopoDS_Vertex) vertex));
    }
    return points;
  }
}
