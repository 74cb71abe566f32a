package org.welvalix.opencascade.jni;

/** Plain 3D vector math for the OpenCASCADE kernel stand-in (the CAD kernel is not rebuilt here). */
final class Vectors {
  private Vectors() {
  }

  static double[] cross(double[] a, double[] b) {
    return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }

  static double dot(double[] a, double[] b) {
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
  }

  static double[] minus(double[] a, double[] b) {
    return new double[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
  }

  static double length(double[] a) {
    return Math.sqrt(dot(a, a));
  }

  static double[] normalized(double[] a) {
    double l = length(a);
    return l == 0 ? a.clone() : new double[]{a[0] / l, a[1] / l, a[2] / l};
  }
}
