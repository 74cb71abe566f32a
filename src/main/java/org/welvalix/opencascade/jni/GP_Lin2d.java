/*
 * Wraps a native two-dimensional line behind a long handle and forwards each public operation to a
 * static OccJavaJNI call that receives that handle. Points and directions travel as double arrays,
 * while other lines, axes and transforms travel as handles from getCPtr. Distance, angle and
 * containment queries return plain values computed natively. Transformation methods either act
 * through this line's handle or return a new owned GP_Lin2d, and owned native memory is released
 * only through delete().
 */
package org.welvalix.opencascade.jni;

public class GP_Lin2d {
  /**
   * Native line address used by every call; delete() resets it to 0.
   */
  private transient long swigCPtr;
  /**
   * Whether delete() frees the native line; the public constructors and the methods returning a
   * new GP_Lin2d set it to true.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps a given native handle as is; the ownership flag decides whether delete() will free it.
   */
  protected GP_Lin2d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null line maps to handle 0, which is what Angle and Distance pass to native code when Other
   * is null.
   */
  protected static long getCPtr(GP_Lin2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Native memory is released only through an explicit delete().
  protected void finalize() {
  }

  /**
   * The owner flag is cleared before the native delete and the handle is zeroed afterwards, so
   * repeated or concurrent calls free the native line at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_GP_Lin2d(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GP_Lin2d() {
    // Each public constructor marks the wrapper as owner, so the native line lives until delete()
    // is called.
    this(OccJavaJNI.new_GP_Lin2d__SWIG_0(), true);
  }

  public GP_Lin2d(GP_Ax2d A) {
    this(OccJavaJNI.new_GP_Lin2d__SWIG_1(GP_Ax2d.getCPtr(A), A), true);
  }

  public GP_Lin2d(double[] P, double[] V) {
    this(OccJavaJNI.new_GP_Lin2d__SWIG_2(P, V), true);
  }

  public GP_Lin2d(double A, double B, double C) {
    this(OccJavaJNI.new_GP_Lin2d__SWIG_3(A, B, C), true);
  }

  public void Reverse() {
    OccJavaJNI.GP_Lin2d_Reverse(swigCPtr, this);
  }

  public GP_Lin2d Reversed() {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Reversed(swigCPtr, this), true);
  }

  public void SetDirection(double[] V) {
    OccJavaJNI.GP_Lin2d_SetDirection(swigCPtr, this, V);
  }

  public void SetLocation(double[] P) {
    OccJavaJNI.GP_Lin2d_SetLocation(swigCPtr, this, P);
  }

  public void SetPosition(GP_Ax2d A) {
    OccJavaJNI.GP_Lin2d_SetPosition(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public void Coefficients(double[] A, double[] B, double[] C) {
    // Returns nothing, so the three values can only come back through the arrays passed in.
    OccJavaJNI.GP_Lin2d_Coefficients(swigCPtr, this, A, B, C);
  }

  public double[] Direction() {
    return OccJavaJNI.GP_Lin2d_Direction(swigCPtr, this);
  }

  public double[] Location() {
    return OccJavaJNI.GP_Lin2d_Location(swigCPtr, this);
  }

  public GP_Ax2d Position() {
    // Unlike the GP_Ax2d results of GP_Hypr2d and GP_Parab2d, this wrapper is built with ownership
    // false, so it is not marked to free the native axis it refers to.
    return new GP_Ax2d(OccJavaJNI.GP_Lin2d_Position(swigCPtr, this), false);
  }

  public double Angle(GP_Lin2d Other) {
    return OccJavaJNI.GP_Lin2d_Angle(swigCPtr, this, GP_Lin2d.getCPtr(Other), Other);
  }

  public boolean Contains(double[] P, double LinearTolerance) {
    return OccJavaJNI.GP_Lin2d_Contains(swigCPtr, this, P, LinearTolerance);
  }

  public double Distance(double[] P) {
    // Distance and SquareDistance each have two overloads bound to distinct native entries, one
    // for a point array and one for another line.
    return OccJavaJNI.GP_Lin2d_Distance__SWIG_0(swigCPtr, this, P);
  }

  public double Distance(GP_Lin2d Other) {
    return OccJavaJNI.GP_Lin2d_Distance__SWIG_1(swigCPtr, this, GP_Lin2d.getCPtr(Other), Other);
  }

  public double SquareDistance(double[] P) {
    return OccJavaJNI.GP_Lin2d_SquareDistance__SWIG_0(swigCPtr, this, P);
  }

  public double SquareDistance(GP_Lin2d Other) {
    return OccJavaJNI.GP_Lin2d_SquareDistance__SWIG_1(swigCPtr, this, GP_Lin2d.getCPtr(Other), Other);
  }

  public GP_Lin2d Normal(double[] P) {
    // Returns a new owned line wrapper built natively from P; this line is not changed through its
    // handle here.
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Normal(swigCPtr, this, P), true);
  }

  public void Mirror(double[] P) {
    // Mirror, Rotate, Scale, Transform and Translate return nothing and act through this line's
    // handle; each matching -ed method returns a new owned GP_Lin2d.
    OccJavaJNI.GP_Lin2d_Mirror__SWIG_0(swigCPtr, this, P);
  }

  public GP_Lin2d Mirrored(double[] P) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Mirrored__SWIG_0(swigCPtr, this, P), true);
  }

  public void Mirror(GP_Ax2d A) {
    OccJavaJNI.GP_Lin2d_Mirror__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public GP_Lin2d Mirrored(GP_Ax2d A) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Mirrored__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A), true);
  }

  public void Rotate(double[] P, double Ang) {
    OccJavaJNI.GP_Lin2d_Rotate(swigCPtr, this, P, Ang);
  }

  public GP_Lin2d Rotated(double[] P, double Ang) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Rotated(swigCPtr, this, P, Ang), true);
  }

  public void Scale(double[] P, double S) {
    OccJavaJNI.GP_Lin2d_Scale(swigCPtr, this, P, S);
  }

  public GP_Lin2d Scaled(double[] P, double S) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Scaled(swigCPtr, this, P, S), true);
  }

  public void Transform(GP_Trsf2d T) {
    OccJavaJNI.GP_Lin2d_Transform(swigCPtr, this, GP_Trsf2d.getCPtr(T), T);
  }

  public GP_Lin2d Transformed(GP_Trsf2d T) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Transformed(swigCPtr, this, GP_Trsf2d.getCPtr(T), T), true);
  }

  public void Translate(double[] V) {
    OccJavaJNI.GP_Lin2d_Translate__SWIG_0(swigCPtr, this, V);
  }

  public GP_Lin2d Translated(double[] V) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Translated__SWIG_0(swigCPtr, this, V), true);
  }

  public void Translate(double[] P1, double[] P2) {
    OccJavaJNI.GP_Lin2d_Translate__SWIG_1(swigCPtr, this, P1, P2);
  }

  public GP_Lin2d Translated(double[] P1, double[] P2) {
    return new GP_Lin2d(OccJavaJNI.GP_Lin2d_Translated__SWIG_1(swigCPtr, this, P1, P2), true);
  }

}
