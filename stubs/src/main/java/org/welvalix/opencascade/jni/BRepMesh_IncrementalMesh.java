package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's mesher; the stand-in makes no triangles (faces keep an empty triangulation) (the CAD kernel is not rebuilt here). */
public class BRepMesh_IncrementalMesh {
  public BRepMesh_IncrementalMesh(TopoDS_Shape shape, double linearDeflection, boolean relative, double angularDeflection, boolean parallel) {
  }

  public void delete() {
  }
}
