/*
 * Analyses a shape's free bounds through an object created by OccJavaJNI and held as a long handle
 * with an ownership flag. Each public constructor passes true for ownership. getClosedWires and
 * getOpenWires turn returned handles into compounds, and delete() ends the handle's use.
 */
package org.welvalix.opencascade.jni;

public class ShapeAnalysis_FreeBounds {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ShapeAnalysis_FreeBounds(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShapeAnalysis_FreeBounds obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Native memory is released only through an explicit delete()
  @Override
  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the delete call and the handle is zeroed after, so a
        // repeated delete() does nothing; synchronized stops two threads from both issuing it.
        swigCMemOwn = false;
        OccJavaJNI.delete_ShapeAnalysis_FreeBounds(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ShapeAnalysis_FreeBounds(TopoDS_Shape shape, boolean splitclosed, boolean splitopen) {
    this(OccJavaJNI.new_ShapeAnalysis_FreeBounds__SWIG_0(TopoDS_Shape.getCPtr(shape), shape, splitclosed, splitopen), true);
  }

  public ShapeAnalysis_FreeBounds(TopoDS_Shape shape, boolean splitclosed) {
    this(OccJavaJNI.new_ShapeAnalysis_FreeBounds__SWIG_1(TopoDS_Shape.getCPtr(shape), shape, splitclosed), true);
  }

  public ShapeAnalysis_FreeBounds(TopoDS_Shape shape) {
    this(OccJavaJNI.new_ShapeAnalysis_FreeBounds__SWIG_2(TopoDS_Shape.getCPtr(shape), shape), true);
  }

  public TopoDS_Compound getClosedWires() {
    long cPtr = OccJavaJNI.ShapeAnalysis_FreeBounds_getClosedWires(swigCPtr, this);
    // The cast throws ClassCastException if create returns a TopoDS_Shape of some other subtype.
    return (TopoDS_Compound)TopoDS_Shape.create(cPtr);
  }

  public TopoDS_Compound getOpenWires() {
    long cPtr = OccJavaJNI.ShapeAnalysis_FreeBounds_getOpenWires(swigCPtr, this);
    return (TopoDS_Compound)TopoDS_Shape.create(cPtr);
  }

}
