package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's prism (extrusion); the stand-in gives a shell of the profile (the CAD kernel is not rebuilt here). */
public class BRepPrimAPI_MakePrism {
  private final TopoDS_Shell shell = TopoDS_Shell.make();

  public BRepPrimAPI_MakePrism(TopoDS_Shape profile, double[] direction, boolean copy) {
    TopExp_Explorer.collect(profile, TopAbs_ShapeEnum.FACE, shell.tShape.children);
  }

  public TopoDS_Shape shape() {
    return shell;
  }
}
