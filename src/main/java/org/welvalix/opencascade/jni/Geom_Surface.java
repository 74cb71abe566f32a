/*
 * Wraps a native surface and forwards each evaluation or query to OccJavaJNI with its stored
 * address. delete() releases its owned native object before chaining to Geom_Geometry.
 */
package org.welvalix.opencascade.jni;

public class Geom_Surface extends Geom_Geometry {
  private transient long swigCPtr;

  protected Geom_Surface(long cPtr, boolean cMemoryOwn) {
    super(OccJavaJNI.Geom_Surface_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Geom_Surface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_Geom_Surface(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public double[] value(double U, double V) {
    return OccJavaJNI.Geom_Surface_value(swigCPtr, this, U, V);
  }

  /**
   * The two bounds overloads reach distinct native entries, and their arrays are passed straight
   * through without checks.
   */
  public void bounds(double[] bounds) {
    OccJavaJNI.Geom_Surface_bounds__SWIG_0(swigCPtr, this, bounds);
  }

  public void bounds(double[] U1, double[] U2, double[] V1, double[] V2) {
    OccJavaJNI.Geom_Surface_bounds__SWIG_1(swigCPtr, this, U1, U2, V1, V2);
  }

  public boolean isUClosed() {
    return OccJavaJNI.Geom_Surface_isUClosed(swigCPtr, this);
  }

  public boolean isVClosed() {
    return OccJavaJNI.Geom_Surface_isVClosed(swigCPtr, this);
  }

  /**
   * The iso curve is wrapped with ownership set to false, and a 0 address yields null. vIso does
   * the same for V.
   */
  public Geom_Curve uIso(double U) {
    long cPtr = OccJavaJNI.Geom_Surface_uIso(swigCPtr, this, U);
    return (cPtr == 0) ? null : new Geom_Curve(cPtr, false);
  }

  public Geom_Curve vIso(double V) {
    long cPtr = OccJavaJNI.Geom_Surface_vIso(swigCPtr, this, V);
    return (cPtr == 0) ? null : new Geom_Curve(cPtr, false);
  }

}
