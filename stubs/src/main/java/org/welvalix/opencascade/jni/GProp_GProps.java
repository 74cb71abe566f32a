package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's global properties (mass, centre of mass) (the CAD kernel is not rebuilt here). */
public class GProp_GProps {
  public GProp_GProps() {
  }

  public double mass() {
    return 0;
  }

  public double[] centreOfMass() {
    return new double[3];
  }

  public GProp_PrincipalProps principalProperties() {
    return new GProp_PrincipalProps();
  }
}
