package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's RGBA color (the CAD kernel is not rebuilt here). */
public class Quantity_ColorRGBA {
  final float red, green, blue, alpha;

  public Quantity_ColorRGBA(float red, float green, float blue, float alpha) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }
}
