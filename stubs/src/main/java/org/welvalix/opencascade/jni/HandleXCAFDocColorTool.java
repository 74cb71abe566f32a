package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of an XCAF color tool; the stand-in's shapes have no colors (the CAD kernel is not rebuilt here). */
public class HandleXCAFDocColorTool {
  public boolean GetColor(TopoDS_Shape shape, XCAFDoc_ColorType type, Quantity_Color color) {
    return false;
  }
}
