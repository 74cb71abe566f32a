package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's kind of a shape's color (the CAD kernel is not rebuilt here). */
public enum XCAFDoc_ColorType {
  COLOR_GEN, COLOR_SURF, COLOR_CURV
}
