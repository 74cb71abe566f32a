package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's topology queries (the CAD kernel is not rebuilt here). */

public class TopExp {
  /** The first and last vertex of an edge (null where the edge has none). */
  public static TopoDS_Vertex[] vertices(TopoDS_Shape edge) {
    List<TopoDS_Shape> found = new ArrayList<>();
    TopExp_Explorer.collect(edge, TopAbs_ShapeEnum.VERTEX, found);
    TopoDS_Vertex[] ends = new TopoDS_Vertex[2];
    // Ends are taken in the order found, not by vertex orientation as OpenCASCADE does.
    if (!found.isEmpty()) {
      ends[0] = (TopoDS_Vertex) found.get(0);
      ends[1] = (TopoDS_Vertex) found.get(found.size() - 1);
    }
    return ends;
  }
}
