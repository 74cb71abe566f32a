/*
 * Wraps a native two-dimensional hyperbola behind a long handle and forwards each public
 * constructor, query and transformation to a static OccJavaJNI call that receives that handle.
 * Points, vectors and the axes taken by SetAxis and returned by Axis cross the boundary as double
 * arrays. Axes and transforms held by other wrappers are passed as handles obtained through
 * getCPtr. Methods returning GP_Hypr2d or GP_Ax2d build new wrappers marked as owners, and owned
 * native memory is released only by delete(), so each such wrapper needs delete() once it is no
 * longer used.
 */
package org.welvalix.opencascade.jni;

public class GP_Hypr2d {
  /**
   * Address of the native hyperbola, passed as the first argument of every native call; delete()
   * sets it back to 0.
   */
  private transient long swigCPtr;
  /**
   * True when delete() must free the native object; every public constructor and every method here
   * returning a new wrapper sets it to true.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native handle without copying; cMemoryOwn alone decides whether a later
   * delete() frees it.
   */
  protected GP_Hypr2d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets sibling wrappers hand this object's handle to native calls; a null object maps to handle
   * 0 instead of throwing.
   */
  protected static long getCPtr(GP_Hypr2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Native memory is released only through an explicit delete().
  protected void finalize() {
  }

  /**
   * Synchronized so that racing calls free the native object at most once: the owner flag is
   * cleared before the native delete, and the handle is zeroed even for non-owning wrappers, so
   * any later call skips both branches.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_GP_Hypr2d(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GP_Hypr2d() {
    // Passing true makes the new wrapper the owner, so its native hyperbola stays allocated until
    // delete() is called.
    this(OccJavaJNI.new_GP_Hypr2d__SWIG_0(), true);
  }

  public GP_Hypr2d(GP_Ax2d MajorAxis, double MajorRadius, double MinorRadius, boolean Sense) {
    this(OccJavaJNI.new_GP_Hypr2d__SWIG_1(GP_Ax2d.getCPtr(MajorAxis), MajorAxis, MajorRadius, MinorRadius, Sense), true);
  }

  public GP_Hypr2d(GP_Ax2d MajorAxis, double MajorRadius, double MinorRadius) {
    // Leaves out Sense and reaches a separate native overload, so the orientation is whatever that
    // overload chooses.
    this(OccJavaJNI.new_GP_Hypr2d__SWIG_2(GP_Ax2d.getCPtr(MajorAxis), MajorAxis, MajorRadius, MinorRadius), true);
  }

  public GP_Hypr2d(double[] A, double MajorRadius, double MinorRadius) {
    // Takes the axes as a double array instead of a GP_Ax2d wrapper; the array's length and layout
    // are settled on the native side.
    this(OccJavaJNI.new_GP_Hypr2d__SWIG_3(A, MajorRadius, MinorRadius), true);
  }

  public void SetLocation(double[] P) {
    OccJavaJNI.GP_Hypr2d_SetLocation(swigCPtr, this, P);
  }

  public void SetMajorRadius(double MajorRadius) {
    OccJavaJNI.GP_Hypr2d_SetMajorRadius(swigCPtr, this, MajorRadius);
  }

  public void SetMinorRadius(double MinorRadius) {
    OccJavaJNI.GP_Hypr2d_SetMinorRadius(swigCPtr, this, MinorRadius);
  }

  public void SetAxis(double[] A) {
    OccJavaJNI.GP_Hypr2d_SetAxis(swigCPtr, this, A);
  }

  public void SetXAxis(GP_Ax2d A) {
    OccJavaJNI.GP_Hypr2d_SetXAxis(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public void SetYAxis(GP_Ax2d A) {
    OccJavaJNI.GP_Hypr2d_SetYAxis(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public GP_Ax2d Asymptote1() {
    // Each call yields a new owned axis wrapper, so calling it repeatedly without delete() keeps
    // allocating native memory.
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_Asymptote1(swigCPtr, this), true);
  }

  public GP_Ax2d Asymptote2() {
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_Asymptote2(swigCPtr, this), true);
  }

  public void Coefficients(double[] A, double[] B, double[] C, double[] D, double[] E, double[] F) {
    // Returns nothing, so any values come back only through the six arrays passed in.
    OccJavaJNI.GP_Hypr2d_Coefficients(swigCPtr, this, A, B, C, D, E, F);
  }

  public GP_Hypr2d ConjugateBranch1() {
    // Yields a separate owned hyperbola wrapper instead of acting on this one, as do the other
    // methods returning GP_Hypr2d.
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_ConjugateBranch1(swigCPtr, this), true);
  }

  public GP_Hypr2d ConjugateBranch2() {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_ConjugateBranch2(swigCPtr, this), true);
  }

  public GP_Ax2d Directrix1() {
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_Directrix1(swigCPtr, this), true);
  }

  public GP_Ax2d Directrix2() {
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_Directrix2(swigCPtr, this), true);
  }

  public double Eccentricity() {
    return OccJavaJNI.GP_Hypr2d_Eccentricity(swigCPtr, this);
  }

  public double Focal() {
    return OccJavaJNI.GP_Hypr2d_Focal(swigCPtr, this);
  }

  public double[] Focus1() {
    return OccJavaJNI.GP_Hypr2d_Focus1(swigCPtr, this);
  }

  public double[] Focus2() {
    return OccJavaJNI.GP_Hypr2d_Focus2(swigCPtr, this);
  }

  public double[] Location() {
    return OccJavaJNI.GP_Hypr2d_Location(swigCPtr, this);
  }

  public double MajorRadius() {
    return OccJavaJNI.GP_Hypr2d_MajorRadius(swigCPtr, this);
  }

  public double MinorRadius() {
    return OccJavaJNI.GP_Hypr2d_MinorRadius(swigCPtr, this);
  }

  public GP_Hypr2d OtherBranch() {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_OtherBranch(swigCPtr, this), true);
  }

  public double Parameter() {
    return OccJavaJNI.GP_Hypr2d_Parameter(swigCPtr, this);
  }

  public double[] Axis() {
    return OccJavaJNI.GP_Hypr2d_Axis(swigCPtr, this);
  }

  public GP_Ax2d XAxis() {
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_XAxis(swigCPtr, this), true);
  }

  public GP_Ax2d YAxis() {
    return new GP_Ax2d(OccJavaJNI.GP_Hypr2d_YAxis(swigCPtr, this), true);
  }

  public void Reverse() {
    // Returns nothing and acts through this object's own handle, while Reversed instead returns a
    // new owned wrapper; the Mirror, Rotate, Scale, Transform and Translate pairs below split the
    // same way.
    OccJavaJNI.GP_Hypr2d_Reverse(swigCPtr, this);
  }

  public GP_Hypr2d Reversed() {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Reversed(swigCPtr, this), true);
  }

  public boolean IsDirect() {
    return OccJavaJNI.GP_Hypr2d_IsDirect(swigCPtr, this);
  }

  public void Mirror(double[] P) {
    // The two Mirror overloads reach different native entries: this one takes a point as a double
    // array, the next one an axis wrapper.
    OccJavaJNI.GP_Hypr2d_Mirror__SWIG_0(swigCPtr, this, P);
  }

  public GP_Hypr2d Mirrored(double[] P) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Mirrored__SWIG_0(swigCPtr, this, P), true);
  }

  public void Mirror(GP_Ax2d A) {
    OccJavaJNI.GP_Hypr2d_Mirror__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public GP_Hypr2d Mirrored(GP_Ax2d A) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Mirrored__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A), true);
  }

  public void Rotate(double[] P, double Ang) {
    OccJavaJNI.GP_Hypr2d_Rotate(swigCPtr, this, P, Ang);
  }

  public GP_Hypr2d Rotated(double[] P, double Ang) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Rotated(swigCPtr, this, P, Ang), true);
  }

  public void Scale(double[] P, double S) {
    OccJavaJNI.GP_Hypr2d_Scale(swigCPtr, this, P, S);
  }

  public GP_Hypr2d Scaled(double[] P, double S) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Scaled(swigCPtr, this, P, S), true);
  }

  public void Transform(GP_Trsf2d T) {
    // T crosses as its handle; a null T arrives natively as handle 0 through getCPtr.
    OccJavaJNI.GP_Hypr2d_Transform(swigCPtr, this, GP_Trsf2d.getCPtr(T), T);
  }

  public GP_Hypr2d Transformed(GP_Trsf2d T) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Transformed(swigCPtr, this, GP_Trsf2d.getCPtr(T), T), true);
  }

  public void Translate(double[] V) {
    OccJavaJNI.GP_Hypr2d_Translate__SWIG_0(swigCPtr, this, V);
  }

  public GP_Hypr2d Translated(double[] V) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Translated__SWIG_0(swigCPtr, this, V), true);
  }

  public void Translate(double[] P1, double[] P2) {
    // Reaches a different native entry from the single-vector Translate above, taking two points
    // instead.
    OccJavaJNI.GP_Hypr2d_Translate__SWIG_1(swigCPtr, this, P1, P2);
  }

  public GP_Hypr2d Translated(double[] P1, double[] P2) {
    return new GP_Hypr2d(OccJavaJNI.GP_Hypr2d_Translated__SWIG_1(swigCPtr, this, P1, P2), true);
  }

}
