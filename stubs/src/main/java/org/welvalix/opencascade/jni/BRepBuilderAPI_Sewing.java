package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's sewing of faces; the stand-in puts the faces added into one shell (the CAD kernel is not rebuilt here). */

public class BRepBuilderAPI_Sewing {
  private final List<TopoDS_Shape> added = new ArrayList<>();
  private TopoDS_Shell shell;

  public BRepBuilderAPI_Sewing() {
  }

  /**
   * The tolerance and flags are ignored.
   */
  public BRepBuilderAPI_Sewing(double tolerance, boolean sewing, boolean analysis, boolean cutting) {
  }

  public void add(TopoDS_Shape shape) {
    added.add(shape);
  }

  public void perform() {
    shell = TopoDS_Shell.make();
    for (TopoDS_Shape shape : added) {
      TopExp_Explorer.collect(shape, TopAbs_ShapeEnum.FACE, shell.tShape.children);
    }
  }

  public TopoDS_Shape sewedShape() {
    if (shell == null) {
      perform();
    }
    return shell;
  }
}
