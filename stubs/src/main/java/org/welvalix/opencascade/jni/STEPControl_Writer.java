package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's STEP writer; the stand-in writes nothing and answers not done (the CAD kernel is not rebuilt here). */
public class STEPControl_Writer {
  public STEPControl_Writer() {
  }

  public IFSelect_ReturnStatus transfer(TopoDS_Shape shape, STEPControl_StepModelType mode) {
    return IFSelect_ReturnStatus.RetVoid;
  }

  public IFSelect_ReturnStatus write(String fileName) {
    return IFSelect_ReturnStatus.RetVoid;
  }
}
