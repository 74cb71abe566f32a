package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenCASCADE kernel's topological shape (the CAD kernel is not rebuilt here): a
 * plain Java object with its type, its orientation and its sub-shapes. Shapes made from one another
 * by reversing share their sub-shapes and count as the same shape.
 */
public class TopoDS_Shape {
  /** The part that reversed copies of a shape share. */
  static final class TShape {
    final TopAbs_ShapeEnum type;
    final List<TopoDS_Shape> children = new ArrayList<>();
    /** A vertex's point; null for the other types. */
    double[] point;
    /** A face's or an edge's geometry, when the stand-in knows it. */
    Object geometry;

    TShape(TopAbs_ShapeEnum type) {
      this.type = type;
    }
  }

  TShape tShape;
  TopAbs_Orientation orientation = TopAbs_Orientation.FORWARD;

  public TopoDS_Shape() {
  }

  TopoDS_Shape(TopAbs_ShapeEnum type) {
    tShape = new TShape(type);
  }

  /** A shape of the class its type gives, sharing the given part. */
  static TopoDS_Shape of(TShape tShape, TopAbs_Orientation orientation) {
    TopoDS_Shape shape;
    switch (tShape.type) {
      case COMPOUND: shape = new TopoDS_Compound(); break;
      case COMPSOLID: shape = new TopoDS_CompSolid(); break;
      case SOLID: shape = new TopoDS_Solid(); break;
      case SHELL: shape = new TopoDS_Shell(); break;
      case FACE: shape = new TopoDS_Face(); break;
      case WIRE: shape = new TopoDS_Wire(); break;
      case EDGE: shape = new TopoDS_Edge(); break;
      case VERTEX: shape = new TopoDS_Vertex(); break;
      default: shape = new TopoDS_Shape(); break;
    }
    shape.tShape = tShape;
    shape.orientation = orientation;
    return shape;
  }

  /** The shape a handle names; a null shape when it names none. */
  static TopoDS_Shape create(long cPtr) {
    Object object = OccJavaJNI.object(cPtr);
    return object instanceof TopoDS_Shape ? (TopoDS_Shape) object : new TopoDS_Shape();
  }

  static TopoDS_Shape create(long cPtr, boolean ownMemory) {
    return create(cPtr);
  }

  static long getCPtr(TopoDS_Shape shape) {
    return OccJavaJNI.handle(shape);
  }

  List<TopoDS_Shape> children() {
    return tShape == null ? List.of() : tShape.children;
  }

  public boolean IsNull() {
    return tShape == null;
  }

  public TopAbs_ShapeEnum shapeType() {
    return tShape == null ? TopAbs_ShapeEnum.SHAPE : tShape.type;
  }

  /**
   * Two null shapes are not the same here, though OpenCASCADE's IsSame, which also compares
   * locations, says they are.
   */
  public boolean isSame(TopoDS_Shape other) {
    return other != null && tShape != null && tShape == other.tShape;
  }

  /** The same shape in the same orientation, as the kernel's IsEqual. */
  @Override
  public boolean equals(Object other) {
    return other instanceof TopoDS_Shape && isSame((TopoDS_Shape) other)
        && orientation == ((TopoDS_Shape) other).orientation;
  }

  /** The same for a shape in either orientation, as the kernel's HashCode. */
  @Override
  public int hashCode() {
    return System.identityHashCode(tShape);
  }

  public TopAbs_Orientation orientation() {
    return orientation;
  }

  public void orientation(TopAbs_Orientation orientation) {
    this.orientation = orientation;
  }

  public void reverse() {
    orientation = flipped(orientation);
  }

  public TopoDS_Shape reversed() {
    return tShape == null ? new TopoDS_Shape() : of(tShape, flipped(orientation));
  }

  private static TopAbs_Orientation flipped(TopAbs_Orientation orientation) {
    switch (orientation) {
      case FORWARD: return TopAbs_Orientation.REVERSED;
      case REVERSED: return TopAbs_Orientation.FORWARD;
      default: return orientation;
    }
  }
}
