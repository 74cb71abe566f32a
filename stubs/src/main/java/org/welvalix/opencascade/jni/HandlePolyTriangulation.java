package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a face triangulation (the CAD kernel is not rebuilt here). */
public class HandlePolyTriangulation {
  private final Poly_Triangulation triangulation = new Poly_Triangulation();

  /**
   * Always false here; a real handle can be null.
   */
  public boolean IsNull() {
    return false;
  }

  public Poly_Triangulation get() {
    return triangulation;
  }

  public double[] nodes() {
    return triangulation.nodes();
  }

  public int[] triangles() {
    return triangulation.triangles();
  }
}
