package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's fillet maker; the stand-in makes no fillets and reports each contour faulty (the CAD kernel is not rebuilt here). */
public class BRepFilletAPI_MakeFillet {
  private final TopoDS_Shape shape;
  private int contours;

  public BRepFilletAPI_MakeFillet(TopoDS_Shape shape) {
    this.shape = shape;
  }

  public void add(double radius, TopoDS_Edge edge) {
    contours++;
  }

  public int NbFaultyContours() {
    return contours;
  }

  public TopoDS_Shape shape() {
    return shape;
  }
}
