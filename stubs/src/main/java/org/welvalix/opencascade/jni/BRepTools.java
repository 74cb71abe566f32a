package org.welvalix.opencascade.jni;

import java.nio.channels.WritableByteChannel;

/** Stand-in for the OpenCASCADE kernel's BRep file tools; the stand-in writes no BRep files and reads none (the CAD kernel is not rebuilt here). */

public class BRepTools {
  /** Not done: the stand-in has no BRep format. */
  public static boolean write(TopoDS_Shape shape, String filePath) {
    return false;
  }

  public static boolean write(TopoDS_Shape shape, WritableByteChannel channel) {
    return false;
  }

  /** Not done: an empty compound. */
  public static TopoDS_Shape read(String filePath, BRep_Builder builder) {
    return TopoDS_Compound.make();
  }

  public static void clean(TopoDS_Shape shape) {
  }

  /** The first wire of the face. */
  public static TopoDS_Wire outerWire(TopoDS_Face face) {
    // OpenCASCADE picks the outer wire by geometry, not by order.
    for (TopoDS_Shape child : face.children()) {
      if (child instanceof TopoDS_Wire) {
        return (TopoDS_Wire) child;
      }
    }
    return new TopoDS_Wire();
  }

  public static void uvBounds(TopoDS_Face face, double[] bounds) {
  }
}
