package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's pipe sweep; the stand-in gives a shell of the profile face (the CAD kernel is not rebuilt here). */
public class BRepOffsetAPI_MakePipe {
  private final TopoDS_Shell shell = TopoDS_Shell.make();

  public BRepOffsetAPI_MakePipe(TopoDS_Wire spine, TopoDS_Face profile) {
    shell.tShape.children.add(profile);
  }

  public void build() {
  }

  public TopoDS_Shape shape() {
    return shell;
  }
}
