package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's explorer of every sub-shape of one type, depth first (the CAD kernel is not rebuilt here). */

public class TopExp_Explorer {
  private final List<TopoDS_Shape> found = new ArrayList<>();
  private int index;

  public TopExp_Explorer() {
  }

  public void init(TopoDS_Shape shape, TopAbs_ShapeEnum type) {
    found.clear();
    index = 0;
    collect(shape, type, found);
  }

  static void collect(TopoDS_Shape shape, TopAbs_ShapeEnum type, List<TopoDS_Shape> into) {
    if (shape.IsNull()) {
      return;
    }
    if (shape.shapeType() == type) {
      // Repeats are dropped here, unlike OpenCASCADE's explorer, which visits shared sub-shapes
      // again.
      for (TopoDS_Shape seen : into) {
        if (seen.isSame(shape)) {
          return;
        }
      }
      into.add(shape);
      return;
    }
    for (TopoDS_Shape child : shape.children()) {
      collect(child, type, into);
    }
  }

  public boolean more() {
    return index < found.size();
  }

  public void next() {
    index++;
  }

  public TopoDS_Shape current() {
    return found.get(index);
  }
}
