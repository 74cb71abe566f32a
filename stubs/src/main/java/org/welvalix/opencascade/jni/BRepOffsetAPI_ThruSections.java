package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's loft through wires; the stand-in gives a shell of one face per wire (the CAD kernel is not rebuilt here). */
public class BRepOffsetAPI_ThruSections {
  private final TopoDS_Shell shell = TopoDS_Shell.make();

  public BRepOffsetAPI_ThruSections(boolean isSolid, boolean ruled) {
  }

  public void addWire(TopoDS_Wire wire) {
    shell.tShape.children.add(new BRepBuilderAPI_MakeFace(wire).shape());
  }

  public TopoDS_Shape shape() {
    return shell;
  }
}
