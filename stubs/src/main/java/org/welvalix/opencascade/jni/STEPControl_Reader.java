package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's STEP reader; the stand-in reads nothing: not done, and an empty compound (the CAD kernel is not rebuilt here). */
public class STEPControl_Reader {
  public STEPControl_Reader() {
  }

  public IFSelect_ReturnStatus readFile(String fileName) {
    return IFSelect_ReturnStatus.RetVoid;
  }

  public int nbRootsForTransfer() {
    return 0;
  }

  public int transferRoots() {
    return 0;
  }

  public TopoDS_Shape oneShape() {
    return TopoDS_Compound.make();
  }
}
