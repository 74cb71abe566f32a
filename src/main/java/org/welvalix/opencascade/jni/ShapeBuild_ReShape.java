/*
 * Wraps a reshaping object created by OccJavaJNI and owned by this wrapper from its public
 * constructor. Shape pairs go in through replace, and apply returns a shape built by
 * TopoDS_Shape.create from the returned handle. delete() ends ownership.
 */
package org.welvalix.opencascade.jni;

public class ShapeBuild_ReShape {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ShapeBuild_ReShape(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShapeBuild_ReShape obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Native memory is released only through an explicit delete()
  @Override
  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_ShapeBuild_ReShape(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ShapeBuild_ReShape() {
    this(OccJavaJNI.new_ShapeBuild_ReShape(), true);
  }

  public void replace(TopoDS_Shape shape, TopoDS_Shape newshape) {
    // Each shape goes across as handle plus object; a null shape sends handle 0 through getCPtr.
    OccJavaJNI.ShapeBuild_ReShape_replace(swigCPtr, this, TopoDS_Shape.getCPtr(shape), shape, TopoDS_Shape.getCPtr(newshape), newshape);
  }

  public TopoDS_Shape apply(TopoDS_Shape shape, TopAbs_ShapeEnum until) {
    // All arguments are evaluated before the call, so a null until throws NullPointerException
    // before OccJavaJNI is reached.
    long cPtr = OccJavaJNI.ShapeBuild_ReShape_apply__SWIG_0(swigCPtr, this, TopoDS_Shape.getCPtr(shape), shape, until.swigValue());
    return TopoDS_Shape.create(cPtr);
  }

  public TopoDS_Shape apply(TopoDS_Shape shape) {
    long cPtr = OccJavaJNI.ShapeBuild_ReShape_apply__SWIG_1(swigCPtr, this, TopoDS_Shape.getCPtr(shape), shape);
    return TopoDS_Shape.create(cPtr);
  }

}
