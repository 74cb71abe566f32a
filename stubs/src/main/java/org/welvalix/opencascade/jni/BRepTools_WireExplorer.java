package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's explorer of the edges of a wire in order (the CAD kernel is not rebuilt here). */

public class BRepTools_WireExplorer {
  private final List<TopoDS_Shape> edges = new ArrayList<>();
  private int index;

  public BRepTools_WireExplorer() {
  }

  public BRepTools_WireExplorer(TopoDS_Wire wire) {
    init(wire);
  }

  public void init(TopoDS_Wire wire) {
    edges.clear();
    index = 0;
    // Edges come in stored order, not in connection order as in OpenCASCADE.
    TopExp_Explorer.collect(wire, TopAbs_ShapeEnum.EDGE, edges);
  }

  public void init(TopoDS_Wire wire, TopoDS_Face face) {
    init(wire);
  }

  public boolean more() {
    return index < edges.size();
  }

  public void next() {
    index++;
  }

  public TopoDS_Edge current() {
    return (TopoDS_Edge) edges.get(index);
  }

  public void delete() {
  }
}
