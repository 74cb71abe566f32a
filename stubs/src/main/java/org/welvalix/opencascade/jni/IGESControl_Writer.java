package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's IGES writer; the stand-in writes nothing and answers not done (the CAD kernel is not rebuilt here). */
public class IGESControl_Writer {
  public IGESControl_Writer() {
  }

  public IGESControl_Writer(String unit) {
  }

  public boolean addShape(TopoDS_Shape shape) {
    return false;
  }

  public boolean write(String fileName) {
    return false;
  }
}
