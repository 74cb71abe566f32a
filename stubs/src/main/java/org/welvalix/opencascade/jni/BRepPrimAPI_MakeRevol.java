package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's revolution; the stand-in gives a shell of the profile (the CAD kernel is not rebuilt here). */
public class BRepPrimAPI_MakeRevol {
  private final TopoDS_Shell shell = TopoDS_Shell.make();

  public BRepPrimAPI_MakeRevol(TopoDS_Shape profile, double[] axis) {
    TopExp_Explorer.collect(profile, TopAbs_ShapeEnum.FACE, shell.tShape.children);
  }

  public BRepPrimAPI_MakeRevol(TopoDS_Shape profile, double[] axis, double angle) {
    // The angle is ignored; OpenCASCADE revolves by it.
    this(profile, axis);
  }

  public void build() {
  }

  public TopoDS_Shape shape() {
    return shell;
  }
}
