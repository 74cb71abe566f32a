/*
 * Wraps a native two-dimensional parabola behind a long handle and forwards each public operation
 * to a static OccJavaJNI call that receives that handle. Instances can be built from a mirror axis
 * and a focal length, from axes given as a double array, or from a directrix and a focus. The
 * forms that take a GP_Ax2d have variants with and without a sense flag, and each variant uses its
 * own native overload. Accessors returning GP_Ax2d or GP_Parab2d allocate new owned wrappers, and
 * owned native memory is freed only by delete().
 */
package org.welvalix.opencascade.jni;

public class GP_Parab2d {
  /**
   * Native parabola address passed to every call; delete() sets it to 0.
   */
  private transient long swigCPtr;
  /**
   * Set to true by every public constructor and by each method here that returns a new wrapper, so
   * delete() on those frees the native object.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native handle without copying it; the flag decides whether delete() frees
   * it.
   */
  protected GP_Parab2d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null argument maps to handle 0, so native code receives 0 instead of the call throwing here.
   */
  protected static long getCPtr(GP_Parab2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // Native memory is released only through an explicit delete().
  protected void finalize() {
  }

  /**
   * Clearing the owner flag before the native delete, then zeroing the handle, makes a second or
   * concurrent call a no-op rather than a second free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_GP_Parab2d(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GP_Parab2d() {
    // Each public constructor passes true, making the caller responsible for calling delete() on
    // the result.
    this(OccJavaJNI.new_GP_Parab2d__SWIG_0(), true);
  }

  public GP_Parab2d(GP_Ax2d theMirrorAxis, double theFocalLength, boolean theSense) {
    this(OccJavaJNI.new_GP_Parab2d__SWIG_1(GP_Ax2d.getCPtr(theMirrorAxis), theMirrorAxis, theFocalLength, theSense), true);
  }

  public GP_Parab2d(GP_Ax2d theMirrorAxis, double theFocalLength) {
    // Same inputs as the previous constructor without theSense; a separate native overload picks
    // the orientation.
    this(OccJavaJNI.new_GP_Parab2d__SWIG_2(GP_Ax2d.getCPtr(theMirrorAxis), theMirrorAxis, theFocalLength), true);
  }

  public GP_Parab2d(double[] theAxes, double theFocalLength) {
    this(OccJavaJNI.new_GP_Parab2d__SWIG_3(theAxes, theFocalLength), true);
  }

  public GP_Parab2d(GP_Ax2d theDirectrix, double[] theFocus, boolean theSense) {
    // Builds the parabola from a directrix axis and a focus point; the focus crosses as a double
    // array and the axis as its handle.
    this(OccJavaJNI.new_GP_Parab2d__SWIG_4(GP_Ax2d.getCPtr(theDirectrix), theDirectrix, theFocus, theSense), true);
  }

  public GP_Parab2d(GP_Ax2d theDirectrix, double[] theFocus) {
    // Directrix-and-focus form without theSense, reaching its own native overload.
    this(OccJavaJNI.new_GP_Parab2d__SWIG_5(GP_Ax2d.getCPtr(theDirectrix), theDirectrix, theFocus), true);
  }

  public void SetFocal(double Focal) {
    OccJavaJNI.GP_Parab2d_SetFocal(swigCPtr, this, Focal);
  }

  public void SetLocation(double[] P) {
    OccJavaJNI.GP_Parab2d_SetLocation(swigCPtr, this, P);
  }

  public void SetMirrorAxis(GP_Ax2d A) {
    OccJavaJNI.GP_Parab2d_SetMirrorAxis(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public void SetAxis(double[] A) {
    OccJavaJNI.GP_Parab2d_SetAxis(swigCPtr, this, A);
  }

  public void Coefficients(double[] A, double[] B, double[] C, double[] D, double[] E, double[] F) {
    // Returns nothing, so any coefficient values come back only through the six arrays passed in.
    OccJavaJNI.GP_Parab2d_Coefficients(swigCPtr, this, A, B, C, D, E, F);
  }

  public GP_Ax2d Directrix() {
    // Returns a new owned axis wrapper on each call; each one needs its own delete().
    return new GP_Ax2d(OccJavaJNI.GP_Parab2d_Directrix(swigCPtr, this), true);
  }

  public double Focal() {
    return OccJavaJNI.GP_Parab2d_Focal(swigCPtr, this);
  }

  public double[] Focus() {
    return OccJavaJNI.GP_Parab2d_Focus(swigCPtr, this);
  }

  public double[] Location() {
    return OccJavaJNI.GP_Parab2d_Location(swigCPtr, this);
  }

  public GP_Ax2d MirrorAxis() {
    // Marked as owner like Directrix, in contrast to GP_Lin2d.Position, which returns a non-owning
    // wrapper.
    return new GP_Ax2d(OccJavaJNI.GP_Parab2d_MirrorAxis(swigCPtr, this), true);
  }

  public double[] Axis() {
    return OccJavaJNI.GP_Parab2d_Axis(swigCPtr, this);
  }

  public double Parameter() {
    return OccJavaJNI.GP_Parab2d_Parameter(swigCPtr, this);
  }

  public void Reverse() {
    // Returns nothing and acts through this parabola's own handle; Reversed and the other -ed
    // methods below return new owned GP_Parab2d wrappers instead.
    OccJavaJNI.GP_Parab2d_Reverse(swigCPtr, this);
  }

  public GP_Parab2d Reversed() {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Reversed(swigCPtr, this), true);
  }

  public boolean IsDirect() {
    return OccJavaJNI.GP_Parab2d_IsDirect(swigCPtr, this);
  }

  public void Mirror(double[] P) {
    OccJavaJNI.GP_Parab2d_Mirror__SWIG_0(swigCPtr, this, P);
  }

  public GP_Parab2d Mirrored(double[] P) {
    // The point-array and axis-wrapper forms of Mirrored reach distinct native entries.
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Mirrored__SWIG_0(swigCPtr, this, P), true);
  }

  public void Mirror(GP_Ax2d A) {
    OccJavaJNI.GP_Parab2d_Mirror__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A);
  }

  public GP_Parab2d Mirrored(GP_Ax2d A) {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Mirrored__SWIG_1(swigCPtr, this, GP_Ax2d.getCPtr(A), A), true);
  }

  public void Rotate(double[] P, double Ang) {
    OccJavaJNI.GP_Parab2d_Rotate(swigCPtr, this, P, Ang);
  }

  public GP_Parab2d Rotated(double[] P, double Ang) {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Rotated(swigCPtr, this, P, Ang), true);
  }

  public void Scale(double[] P, double S) {
    OccJavaJNI.GP_Parab2d_Scale(swigCPtr, this, P, S);
  }

  public GP_Parab2d Scaled(double[] P, double S) {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Scaled(swigCPtr, this, P, S), true);
  }

  public void Transform(GP_Trsf2d T) {
    OccJavaJNI.GP_Parab2d_Transform(swigCPtr, this, GP_Trsf2d.getCPtr(T), T);
  }

  public GP_Parab2d Transformed(GP_Trsf2d T) {
    // A null T reaches native code as handle 0 via getCPtr.
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Transformed(swigCPtr, this, GP_Trsf2d.getCPtr(T), T), true);
  }

  public void Translate(double[] V) {
    OccJavaJNI.GP_Parab2d_Translate__SWIG_0(swigCPtr, this, V);
  }

  public GP_Parab2d Translated(double[] V) {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Translated__SWIG_0(swigCPtr, this, V), true);
  }

  public void Translate(double[] P1, double[] P2) {
    OccJavaJNI.GP_Parab2d_Translate__SWIG_1(swigCPtr, this, P1, P2);
  }

  public GP_Parab2d Translated(double[] P1, double[] P2) {
    return new GP_Parab2d(OccJavaJNI.GP_Parab2d_Translated__SWIG_1(swigCPtr, this, P1, P2), true);
  }

}
