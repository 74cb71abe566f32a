package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's solid maker: a solid bounded by a shell (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_MakeSolid {
  private final TopoDS_Solid solid = TopoDS_Solid.make();

  public BRepBuilderAPI_MakeSolid(TopoDS_Shell shell) {
    solid.tShape.children.add(shell);
  }

  public TopoDS_Shape shape() {
    return solid;
  }
}
