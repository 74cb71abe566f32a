package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's base of the geometric objects behind handles (the CAD kernel is not rebuilt here). */
public class Geom_Geometry {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Geom_Geometry(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    swigCMemOwn = cMemoryOwn;
  }

  protected static long getCPtr(Geom_Geometry geometry) {
    return geometry == null ? 0 : geometry.swigCPtr;
  }

  /**
   * Frees nothing here; the SWIG wrapper's delete frees the owned native object first.
   */
  public synchronized void delete() {
    swigCPtr = 0;
    swigCMemOwn = false;
  }

  public void setSwigCMemOwn(boolean own) {
    swigCMemOwn = own;
  }
}
