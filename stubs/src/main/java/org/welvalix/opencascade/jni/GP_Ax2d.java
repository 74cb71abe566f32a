package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D axis: a location and a unit direction (the CAD kernel is not rebuilt here). */
public class GP_Ax2d {
  final double[] location;
  final double[] direction;

  public GP_Ax2d(double[] location, double[] direction) {
    this.location = location.clone();
    // A zero direction gives NaN here; OpenCASCADE throws.
    double l = Math.hypot(direction[0], direction[1]);
    this.direction = new double[]{direction[0] / l, direction[1] / l};
  }

  /** An axis the native side returned; the stand-in has none, so it is the X axis. */
  protected GP_Ax2d(long cPtr, boolean cMemoryOwn) {
    this(new double[]{0, 0}, new double[]{1, 0});
  }

  protected static long getCPtr(GP_Ax2d axis) {
    return OccJavaJNI.handle(axis);
  }
}
