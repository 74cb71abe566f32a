package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's IGES reader; the stand-in reads nothing: not done, and an empty compound (the CAD kernel is not rebuilt here). */
public class IGESControl_Reader {
  public IGESControl_Reader() {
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
