package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's color tool of an XCAF document (the CAD kernel is not rebuilt here). */
public class XCAFDoc_ColorTool {
  protected XCAFDoc_ColorTool(long cPtr, boolean cMemoryOwn) {
  }

  protected static long getCPtr(XCAFDoc_ColorTool tool) {
    return OccJavaJNI.handle(tool);
  }

  /**
   * Does nothing here; OpenCASCADE stores the color on the label.
   */
  public void SetColor(TDF_Label label, Quantity_ColorRGBA color, XCAFDoc_ColorType type) {
  }
}
