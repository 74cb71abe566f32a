package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D parametric curve (the CAD kernel is not rebuilt here). */
public abstract class Geom2d_Curve {
  public abstract double[] value(double u);

  /** The n-th derivative at u. */
  public abstract double[] DN(double u, int n);

  public abstract double firstParameter();

  public abstract double lastParameter();

  public abstract boolean isClosed();

  public abstract void reverse();
}
