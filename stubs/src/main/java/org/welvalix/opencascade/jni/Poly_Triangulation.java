package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's face triangulation; the stand-in's is empty (the CAD kernel is not rebuilt here). */
public class Poly_Triangulation {
  public double[] nodes() {
    return new double[0];
  }

  public int[] triangles() {
    return new int[0];
  }
}
