package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 3D transformation: a 3 x 4 matrix, rows one after another (the CAD kernel is not rebuilt here). */
public class GP_Trsf {
  private final double[] values = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};

  public GP_Trsf() {
  }

  static long getCPtr(GP_Trsf transform) {
    return OccJavaJNI.handle(transform);
  }

  public void setValues(double a11, double a12, double a13, double a14, double a21, double a22, double a23, double a24,
      double a31, double a32, double a33, double a34) {
    setValues(new double[]{a11, a12, a13, a14, a21, a22, a23, a24, a31, a32, a33, a34});
  }

  public void setValues(double[] matrix) {
    // No check here; OpenCASCADE throws for a singular 3 x 3 part.
    System.arraycopy(matrix, 0, values, 0, 12);
  }

  public void getValues(double[] matrix) {
    System.arraycopy(values, 0, matrix, 0, 12);
  }

  double[] apply(double[] p) {
    double[] r = new double[3];
    for (int i = 0; i < 3; i++) {
      r[i] = values[i * 4] * p[0] + values[i * 4 + 1] * p[1] + values[i * 4 + 2] * p[2] + values[i * 4 + 3];
    }
    return r;
  }
}
