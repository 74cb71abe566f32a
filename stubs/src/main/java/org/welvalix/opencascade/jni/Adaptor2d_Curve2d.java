package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D curve adaptor (the CAD kernel is not rebuilt here). */
public abstract class Adaptor2d_Curve2d {
  public abstract double[] value(double u);

  /** Replaces each of the first n pairs (u, unused) in xy by the point at u. */
  public void arrayValues(int n, double[] xy) {
    for (int i = 0; i < n; i++) {
      double[] p = value(xy[2 * i]);
      xy[2 * i] = p[0];
      xy[2 * i + 1] = p[1];
    }
  }
}
