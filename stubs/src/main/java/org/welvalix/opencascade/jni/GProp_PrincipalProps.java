package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's principal properties of inertia; the stand-in's are the coordinate axes (the CAD kernel is not rebuilt here). */
public class GProp_PrincipalProps {
  public boolean HasSymmetryAxis() {
    return false;
  }

  public double[] FirstAxisOfInertia() {
    return new double[]{1, 0, 0};
  }

  public double[] SecondAxisOfInertia() {
    return new double[]{0, 1, 0};
  }

  public double[] ThirdAxisOfInertia() {
    return new double[]{0, 0, 1};
  }
}
