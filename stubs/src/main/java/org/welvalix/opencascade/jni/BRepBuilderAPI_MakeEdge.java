package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's edge maker: an edge with its curve and two vertices (the CAD kernel is not rebuilt here). */
public class BRepBuilderAPI_MakeEdge {
  private final TopoDS_Edge edge = TopoDS_Edge.make();

  public BRepBuilderAPI_MakeEdge(GP_Circ circle) {
    edge.tShape.geometry = circle;
  }

  public BRepBuilderAPI_MakeEdge(Geom_BSplineCurve curve) {
    edge.tShape.geometry = curve;
  }

  public BRepBuilderAPI_MakeEdge(Geom_Curve curve) {
    edge.tShape.geometry = curve;
  }

  public BRepBuilderAPI_MakeEdge(HandleGeomCurve curve) {
    edge.tShape.geometry = curve;
  }

  public void build() {
  }

  public TopoDS_Edge edge() {
    return edge;
  }

  public TopoDS_Shape shape() {
    return edge;
  }

  public void delete() {
  }
}
