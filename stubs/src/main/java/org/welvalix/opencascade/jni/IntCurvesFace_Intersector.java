package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's intersection of a line with a face; the stand-in has no surface geometry, so it finds none (the CAD kernel is not rebuilt here). */
public class IntCurvesFace_Intersector {
  public IntCurvesFace_Intersector(TopoDS_Face face, double tolerance) {
  }

  public void Perform(gp_Lin line, double first, double last) {
  }

  public int NbPnt() {
    return 0;
  }
}
