/*
 * Wraps a native B-spline curve behind JNI calls: each method forwards the stored native address
 * and this wrapper object to a matching OccJavaJNI entry. Points and parameters travel as double
 * arrays, and vectors and integer outputs as pointer wrappers. The public constructors create a
 * native curve and own it. The protected one adopts an existing address and gives the upcast
 * address to the superclass chain. Native memory is released through delete(), which runs this
 * class's cleanup before the superclass's and leaves the stored address at 0.
 */
package org.welvalix.opencascade.jni;

public class Geom_BSplineCurve extends Geom_BoundedCurve {
  /**
   * Native address of the curve as this class sees it, kept apart from the upcast address the
   * superclass holds; it is 0 once delete() has run.
   */
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete() frees the native object. The superclass receives the
   * address converted by the upcast call, so its inherited methods work on the base part.
   */
  protected Geom_BSplineCurve(long cPtr, boolean cMemoryOwn) {
    super(OccJavaJNI.Geom_BSplineCurve_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so a null argument reaches the native side as address 0.
   */
  protected static long getCPtr(Geom_BSplineCurve obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Empty and without a super call, so collecting the wrapper does not run delete() through
   * finalization; the native curve is released only by calling delete().
   */
  protected void finalize() {
  }

  /**
   * Synchronized so that concurrent delete() calls on one wrapper run one after the other.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is cleared before the native delete, so a repeated call cannot free the
      // object twice. A non-owning wrapper only drops its address.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_Geom_BSplineCurve(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this class's address was already 0, so the superclass can clear its own copy.
    super.delete();
  }

  /**
   * Passes T both as a native address and as the Java object, which keeps T reachable during the
   * call; a null T becomes address 0.
   */
  public void Transform(GP_Trsf T) {
    OccJavaJNI.Geom_BSplineCurve_Transform(swigCPtr, this, GP_Trsf.getCPtr(T), T);
  }

  public void Reverse() {
    OccJavaJNI.Geom_BSplineCurve_Reverse(swigCPtr, this);
  }

  /**
   * U and P are handed to native code as given; no length or range check happens in Java.
   */
  public void D0(double U, double[] P) {
    OccJavaJNI.Geom_BSplineCurve_D0(swigCPtr, this, U, P);
  }

  /**
   * Each vector argument is passed by address through getCPtr, so a null wrapper becomes 0. D2 and
   * D3 follow the same pattern with more vectors.
   */
  public void D1(double U, double[] P, SWIGTYPE_p_gp_Vec V1) {
    OccJavaJNI.Geom_BSplineCurve_D1(swigCPtr, this, U, P, SWIGTYPE_p_gp_Vec.getCPtr(V1));
  }

  public void D2(double U, double[] P, SWIGTYPE_p_gp_Vec V1, SWIGTYPE_p_gp_Vec V2) {
    OccJavaJNI.Geom_BSplineCurve_D2(swigCPtr, this, U, P, SWIGTYPE_p_gp_Vec.getCPtr(V1), SWIGTYPE_p_gp_Vec.getCPtr(V2));
  }

  public void D3(double U, double[] P, SWIGTYPE_p_gp_Vec V1, SWIGTYPE_p_gp_Vec V2, SWIGTYPE_p_gp_Vec V3) {
    OccJavaJNI.Geom_BSplineCurve_D3(swigCPtr, this, U, P, SWIGTYPE_p_gp_Vec.getCPtr(V1), SWIGTYPE_p_gp_Vec.getCPtr(V2), SWIGTYPE_p_gp_Vec.getCPtr(V3));
  }

  /**
   * Returns the array built by the native call; U and N are not checked here.
   */
  public double[] DN(double U, int N) {
    return OccJavaJNI.Geom_BSplineCurve_DN(swigCPtr, this, U, N);
  }

  /**
   * FromK1 and ToK2 are forwarded unchanged. The Local* methods below take the same pair and check
   * nothing in Java.
   */
  public double[] LocalValue(double U, int FromK1, int ToK2) {
    return OccJavaJNI.Geom_BSplineCurve_LocalValue(swigCPtr, this, U, FromK1, ToK2);
  }

  public void LocalD0(double U, int FromK1, int ToK2, double[] P) {
    OccJavaJNI.Geom_BSplineCurve_LocalD0(swigCPtr, this, U, FromK1, ToK2, P);
  }

  public void LocalD1(double U, int FromK1, int ToK2, double[] P, SWIGTYPE_p_gp_Vec V1) {
    OccJavaJNI.Geom_BSplineCurve_LocalD1(swigCPtr, this, U, FromK1, ToK2, P, SWIGTYPE_p_gp_Vec.getCPtr(V1));
  }

  public void LocalD2(double U, int FromK1, int ToK2, double[] P, SWIGTYPE_p_gp_Vec V1, SWIGTYPE_p_gp_Vec V2) {
    OccJavaJNI.Geom_BSplineCurve_LocalD2(swigCPtr, this, U, FromK1, ToK2, P, SWIGTYPE_p_gp_Vec.getCPtr(V1), SWIGTYPE_p_gp_Vec.getCPtr(V2));
  }

  public void LocalD3(double U, int FromK1, int ToK2, double[] P, SWIGTYPE_p_gp_Vec V1, SWIGTYPE_p_gp_Vec V2, SWIGTYPE_p_gp_Vec V3) {
    OccJavaJNI.Geom_BSplineCurve_LocalD3(swigCPtr, this, U, FromK1, ToK2, P, SWIGTYPE_p_gp_Vec.getCPtr(V1), SWIGTYPE_p_gp_Vec.getCPtr(V2), SWIGTYPE_p_gp_Vec.getCPtr(V3));
  }

  public double[] LocalDN(double U, int FromK1, int ToK2, int N) {
    return OccJavaJNI.Geom_BSplineCurve_LocalDN(swigCPtr, this, U, FromK1, ToK2, N);
  }

  /**
   * Builds the native curve from flat arrays and adopts it with ownership, so delete() frees it.
   * The shorter overloads below call their own native entries rather than delegating to this one.
   */
  public Geom_BSplineCurve(double[] Poles, double[] Weights, double[] Knots, int[] Multiplicities, int Degree, boolean Periodic, boolean CheckRational) {
    this(OccJavaJNI.new_Geom_BSplineCurve__SWIG_0(Poles, Weights, Knots, Multiplicities, Degree, Periodic, CheckRational), true);
  }

  public Geom_BSplineCurve(double[] Poles, double[] Weights, double[] Knots, int[] Multiplicities, int Degree, boolean Periodic) {
    this(OccJavaJNI.new_Geom_BSplineCurve__SWIG_1(Poles, Weights, Knots, Multiplicities, Degree, Periodic), true);
  }

  public Geom_BSplineCurve(double[] Poles, double[] Weights, double[] Knots, int[] Multiplicities, int Degree) {
    this(OccJavaJNI.new_Geom_BSplineCurve__SWIG_2(Poles, Weights, Knots, Multiplicities, Degree), true);
  }

  /**
   * The copy comes back as a plain Geom_Geometry created with ownership set to false, not as a
   * Geom_BSplineCurve. A 0 address yields null.
   */
  public Geom_Geometry copy() {
    long cPtr = OccJavaJNI.Geom_BSplineCurve_copy(swigCPtr, this);
    return (cPtr == 0) ? null : new Geom_Geometry(cPtr, false);
  }

  /**
   * This overload and the one taking M call different native entries; Index is not range-checked
   * in Java.
   */
  public void setKnot(int Index, double K) {
    OccJavaJNI.Geom_BSplineCurve_setKnot__SWIG_0(swigCPtr, this, Index, K);
  }

  public void setKnot(int Index, double K, int M) {
    OccJavaJNI.Geom_BSplineCurve_setKnot__SWIG_1(swigCPtr, this, Index, K, M);
  }

  public void setPeriodic() {
    OccJavaJNI.Geom_BSplineCurve_setPeriodic(swigCPtr, this);
  }

  public void setNotPeriodic() {
    OccJavaJNI.Geom_BSplineCurve_setNotPeriodic(swigCPtr, this);
  }

  /**
   * Selects the origin by index. The overload below selects it by parameter U with tolerance Tol.
   */
  public void setOrigin(int Index) {
    OccJavaJNI.Geom_BSplineCurve_setOrigin__SWIG_0(swigCPtr, this, Index);
  }

  public void setOrigin(double U, double Tol) {
    OccJavaJNI.Geom_BSplineCurve_setOrigin__SWIG_1(swigCPtr, this, U, Tol);
  }

  /**
   * The overload below also passes Weight, through a separate native entry.
   */
  public void setPole(int Index, double[] P) {
    OccJavaJNI.Geom_BSplineCurve_setPole__SWIG_0(swigCPtr, this, Index, P);
  }

  public void setPole(int Index, double[] P, double Weight) {
    OccJavaJNI.Geom_BSplineCurve_setPole__SWIG_1(swigCPtr, this, Index, P, Weight);
  }

  /**
   * The two pole wrappers are passed by address through getCPtr, so null wrappers reach native
   * code as 0.
   */
  public void movePoint(double U, double[] P, int Index1, int Index2, SWIGTYPE_p_int FirstModifiedPole, SWIGTYPE_p_int LastModifiedPole) {
    OccJavaJNI.Geom_BSplineCurve_movePoint(swigCPtr, this, U, P, Index1, Index2, SWIGTYPE_p_int.getCPtr(FirstModifiedPole), SWIGTYPE_p_int.getCPtr(LastModifiedPole));
  }

  public void movePointAndTangent(double U, double[] P, double[] Tangent, double Tolerance, int StartingCondition, int EndingCondition) {
    OccJavaJNI.Geom_BSplineCurve_movePointAndTangent(swigCPtr, this, U, P, Tangent, Tolerance, StartingCondition, EndingCondition);
  }

  public boolean isClosed() {
    return OccJavaJNI.Geom_BSplineCurve_isClosed(swigCPtr, this);
  }

  public boolean isPeriodic() {
    return OccJavaJNI.Geom_BSplineCurve_isPeriodic(swigCPtr, this);
  }

  public boolean isRational() {
    return OccJavaJNI.Geom_BSplineCurve_isRational(swigCPtr, this);
  }

  /**
   * Converts the native integer code to a GeomAbs_Shape constant through swigToEnum.
   */
  public GeomAbs_Shape continuity() {
    return GeomAbs_Shape.swigToEnum(OccJavaJNI.Geom_BSplineCurve_continuity(swigCPtr, this));
  }

  public int Degree() {
    return OccJavaJNI.Geom_BSplineCurve_Degree(swigCPtr, this);
  }

  /**
   * Differs from LocalValue above only in name: it calls a separate native entry with the same
   * arguments.
   */
  public double[] localValue(double U, int FromK1, int ToK2) {
    return OccJavaJNI.Geom_BSplineCurve_localValue(swigCPtr, this, U, FromK1, ToK2);
  }

  public double[] endPoint() {
    return OccJavaJNI.Geom_BSplineCurve_endPoint(swigCPtr, this);
  }

  public double[] startPoint() {
    return OccJavaJNI.Geom_BSplineCurve_startPoint(swigCPtr, this);
  }

  public int nbKnots() {
    return OccJavaJNI.Geom_BSplineCurve_nbKnots(swigCPtr, this);
  }

  public int nbPoles() {
    return OccJavaJNI.Geom_BSplineCurve_nbPoles(swigCPtr, this);
  }

  /**
   * Index is forwarded unchecked. weight, knot and multiplicity below forward their index the same
   * way.
   */
  public double[] pole(int Index) {
    return OccJavaJNI.Geom_BSplineCurve_pole(swigCPtr, this, Index);
  }

  public double weight(int Index) {
    return OccJavaJNI.Geom_BSplineCurve_weight(swigCPtr, this, Index);
  }

  public double knot(int Index) {
    return OccJavaJNI.Geom_BSplineCurve_knot(swigCPtr, this, Index);
  }

  public int multiplicity(int Index) {
    return OccJavaJNI.Geom_BSplineCurve_multiplicity(swigCPtr, this, Index);
  }

}
