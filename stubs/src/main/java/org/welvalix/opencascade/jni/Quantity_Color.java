package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's RGB color (the CAD kernel is not rebuilt here). */
public class Quantity_Color {
  float red, green, blue;

  /**
   * Black here; OpenCASCADE's default color is yellow.
   */
  public Quantity_Color() {
  }

  public double Red() {
    return red;
  }

  public double Green() {
    return green;
  }

  public double Blue() {
    return blue;
  }
}
