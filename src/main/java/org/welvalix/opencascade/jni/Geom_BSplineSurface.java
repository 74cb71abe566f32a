package org.welvalix.opencascade.jni;

/**
 * Java handle to a native B-spline surface. Garbage collection never frees the native object
 * because finalize() is empty, so its memory is released only by delete(). Instance methods pass
 * swigCPtr without checking it, so none may be called after delete(), when the pointer is 0.
 */
public class Geom_BSplineSurface extends Geom_BoundedSurface {
  /**
   * Address of the native surface as this exact type, kept apart from the base class copy. It is 0
   * once delete() has run, and, being transient, also 0 in any deserialized instance.
   */
  private transient long swigCPtr;

  protected Geom_BSplineSurface(long cPtr, boolean cMemoryOwn)
  {
    // The base class gets the address converted to its own type. Under C++ inheritance that
    // address can differ from cPtr, which is why the unconverted one is stored here as well.
    super(OccJavaJNI.Geom_BSplineSurface_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Geom_BSplineSurface obj)
  {
    // A null wrapper maps to address 0, so the native side receives a null pointer rather than
    // Java throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Left empty on purpose in effect: an unreachable wrapper that owns its surface leaks the native
   * memory unless delete() was called first.
   */
  protected void finalize() {
  }

  /**
   * Safe to call more than once: the second call finds swigCPtr at 0 and only forwards to the base
   * class. The method is synchronized so two threads cannot both see a nonzero pointer and free it
   * twice.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        // The flag is cleared before the native free, so the base class delete() that runs
        // afterwards sees false and will not act as owner again.
        swigCMemOwn = false;
        OccJavaJNI.delete_Geom_BSplineSurface(swigCPtr);
      }
      // Zeroed even when this wrapper is not the owner, so a borrowed handle drops the address
      // without freeing it.
      swigCPtr = 0;
    }
    // Runs last, after this level has released or dropped its pointer.
    super.delete();
  }

  /**
   * Passing true makes this wrapper the owner of the new native surface, and the caller must call
   * delete(). Poles is read through its native pointer, while knots and multiplicities cross as
   * Java arrays. UMults[i] gives the multiplicity of UKnots[i], so each knot array and its
   * multiplicity array have the same length.
   */
  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree, boolean UPeriodic, boolean VPeriodic)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_0(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), UKnots, VKnots, UMults, VMults, UDegree, VDegree, UPeriodic, VPeriodic), true);
  }


  /**
   * Same as the full constructor, but VPeriodic is left to the native default.
   */
  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree, boolean UPeriodic)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_1(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), UKnots, VKnots, UMults, VMults, UDegree, VDegree, UPeriodic), true);
  }


  /**
   * Both periodic flags are left to the native defaults.
   */
  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_2(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), UKnots, VKnots, UMults, VMults, UDegree, VDegree), true);
  }


  /**
   * Rational variant. Weights holds one weight per pole, so its grid matches the Poles grid.
   */
  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, SWIGTYPE_p_TColStd_Array2OfReal Weights, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree, boolean UPeriodic, boolean VPeriodic)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_3(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), SWIGTYPE_p_TColStd_Array2OfReal.getCPtr(Weights), UKnots, VKnots, UMults, VMults, UDegree, VDegree, UPeriodic, VPeriodic), true);
  }


  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, SWIGTYPE_p_TColStd_Array2OfReal Weights, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree, boolean UPeriodic)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_4(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), SWIGTYPE_p_TColStd_Array2OfReal.getCPtr(Weights), UKnots, VKnots, UMults, VMults, UDegree, VDegree, UPeriodic), true);
  }


  public Geom_BSplineSurface(SWIGTYPE_p_TColgp_Array2OfPnt Poles, SWIGTYPE_p_TColStd_Array2OfReal Weights, double[] UKnots, double[] VKnots, int[] UMults, int[] VMults, int UDegree, int VDegree)
  {
    this(OccJavaJNI.new_Geom_BSplineSurface__SWIG_5(SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(Poles), SWIGTYPE_p_TColStd_Array2OfReal.getCPtr(Weights), UKnots, VKnots, UMults, VMults, UDegree, VDegree), true);
  }


  public void ExchangeUV()
  {
    OccJavaJNI.Geom_BSplineSurface_ExchangeUV(swigCPtr, this);
  }


  public void SetUPeriodic()
  {
    OccJavaJNI.Geom_BSplineSurface_SetUPeriodic(swigCPtr, this);
  }


  public void SetVPeriodic()
  {
    OccJavaJNI.Geom_BSplineSurface_SetVPeriodic(swigCPtr, this);
  }


  /**
   * U and V are arrays so the native side can write the normalized parameters back into them.
   */
  public void PeriodicNormalization(double[] U, double[] V)
  {
    OccJavaJNI.Geom_BSplineSurface_PeriodicNormalization(swigCPtr, this, U, V);
  }


  public void SetUOrigin(int Index)
  {
    OccJavaJNI.Geom_BSplineSurface_SetUOrigin(swigCPtr, this, Index);
  }


  public void SetVOrigin(int Index)
  {
    OccJavaJNI.Geom_BSplineSurface_SetVOrigin(swigCPtr, this, Index);
  }


  public void SetUNotPeriodic()
  {
    OccJavaJNI.Geom_BSplineSurface_SetUNotPeriodic(swigCPtr, this);
  }


  public void SetVNotPeriodic()
  {
    OccJavaJNI.Geom_BSplineSurface_SetVNotPeriodic(swigCPtr, this);
  }


  public void UReverse()
  {
    OccJavaJNI.Geom_BSplineSurface_UReverse(swigCPtr, this);
  }


  public void VReverse()
  {
    OccJavaJNI.Geom_BSplineSurface_VReverse(swigCPtr, this);
  }


  public double UReversedParameter(final double U)
  {
    return OccJavaJNI.Geom_BSplineSurface_UReversedParameter(swigCPtr, this, U);
  }


  public double VReversedParameter(final double V)
  {
    return OccJavaJNI.Geom_BSplineSurface_VReversedParameter(swigCPtr, this, V);
  }


  /**
   * Increases the degree of the two parameters.
   */
  public void IncreaseDegree(int UDegree, int VDegree)
  {
    OccJavaJNI.Geom_BSplineSurface_IncreaseDegree(swigCPtr, this, UDegree, VDegree);
  }


  /**
   * Inserts the knots <Knots> in the U direction into the BSplineSurface with the multiplicities <Mults>.
   * raises if the multiplicity is greater than the degree in the U direction.
   */
  public void InsertUKnots(double[] Knots, int[] Mults, final double ParametricTolerance, boolean Add)
  {
    OccJavaJNI.Geom_BSplineSurface_InsertUKnots__SWIG_0(swigCPtr, this, Knots, Mults, ParametricTolerance, Add);
  }


  /**
   * ParametricTolerance and Add take their native defaults.
   */
  public void InsertUKnots(double[] Knots, int[] Mults, final double ParametricTolerance)
  {
    OccJavaJNI.Geom_BSplineSurface_InsertUKnots__SWIG_1(swigCPtr, this, Knots, Mults, ParametricTolerance);
  }


  /**
   * ParametricTolerance and Add take their native defaults.
   */
  public void InsertUKnots(double[] Knots, int[] Mults)
  {
    OccJavaJNI.Geom_BSplineSurface_InsertUKnots__SWIG_2(swigCPtr, this, Knots, Mults);
  }


  /**
   * Inserts the knots <Knots> in the V direction into the BSplineSurface with the multiplicities <Mults>.
   * raises if the multiplicity is greater than the degree in the V direction.
   */
  public void InsertVKnots(double[] Knots, int[] Mults, final double ParametricTolerance, boolean Add)
  {
    OccJavaJNI.Geom_BSplineSurface_InsertVKnots__SWIG_0(swigCPtr, this, Knots, Mults, ParametricTolerance, Add);
  }


  public void InsertVKnots(double[] Knots, int[] Mults, final double ParametricTolerance)
  {
    // Add takes its native default.
    OccJavaJNI.Geom_BSplineSurface_InsertVKnots__SWIG_1(swigCPtr, this, Knots, Mults, ParametricTolerance);
  }


  public void InsertVKnots(double[] Knots, int[] Mults)
  {
    // ParametricTolerance and Add take their native defaults.
    OccJavaJNI.Geom_BSplineSurface_InsertVKnots__SWIG_2(swigCPtr, this, Knots, Mults);
  }


  public boolean RemoveUKnot(int Index, int M, double Tolerance)
  {
    return OccJavaJNI.Geom_BSplineSurface_RemoveUKnot(swigCPtr, this, Index, M, Tolerance);
  }


  public boolean RemoveVKnot(int Index, int M, double Tolerance)
  {
    return OccJavaJNI.Geom_BSplineSurface_RemoveVKnot(swigCPtr, this, Index, M, Tolerance);
  }


  /**
   * Increases the multiplicity of the knot  index  to M. If M is lower or equal to the current multiplicity nothing is done. If  M  is higher than the degre the degree is used.
   * UIndex  and  VIndex  are  the indexes in the knots array.
   */
  public void IncreaseUMultiplicity(int UIndex, int M)
  {
    // Example: with UDegree 3 and a knot of multiplicity 1, M = 5 is capped at 3, and M = 1
    // changes nothing.
    OccJavaJNI.Geom_BSplineSurface_IncreaseUMultiplicity__SWIG_0(swigCPtr, this, UIndex, M);
  }


  /**
   * Increases the multiplicities of the knots of  index in [ I1,  I2 ]  to  M. If M is lower or equal to the current multiplicity nothing is   done for this knot. If  M  is higher   than the degre the degree is used for  this knot.    UIndex  and  VIndex  are  the indexes in the knots array.
   */
  public void IncreaseUMultiplicity(int FromI1, int ToI2, int M)
  {
    // Example: FromI1 = 2, ToI2 = 4, M = 2 raises knots 2, 3 and 4 to multiplicity 2 where they
    // are lower. Knots already at 2 or more are left alone.
    OccJavaJNI.Geom_BSplineSurface_IncreaseUMultiplicity__SWIG_1(swigCPtr, this, FromI1, ToI2, M);
  }


  public void IncrementUMultiplicity(int FromI1, int ToI2, int Step)
  {
    OccJavaJNI.Geom_BSplineSurface_IncrementUMultiplicity(swigCPtr, this, FromI1, ToI2, Step);
  }


  /**
   * Increases the multiplicity of the knot  index  to M. If M is lower or equal to the current multiplicity nothing is done. If  M  is higher than the degre the degree is used.
   * UIndex  and  VIndex  are  the indexes in the knots array.
   */
  public void IncreaseVMultiplicity(int VIndex, int M)
  {
    OccJavaJNI.Geom_BSplineSurface_IncreaseVMultiplicity__SWIG_0(swigCPtr, this, VIndex, M);
  }


  /**
   * Increases the multiplicities of the knots of  index in [ I1,  I2 ]  to  M. If M is lower or equal to the current multiplicity nothing is   done for this knot. If  M  is higher   than the degre the degree is used for  this knot.    UIndex  and  VIndex  are  the indexes in the knots array.
   */
  public void IncreaseVMultiplicity(int FromI1, int ToI2, int M)
  {
    OccJavaJNI.Geom_BSplineSurface_IncreaseVMultiplicity__SWIG_1(swigCPtr, this, FromI1, ToI2, M);
  }


  public void IncrementVMultiplicity(int FromI1, int ToI2, int Step)
  {
    OccJavaJNI.Geom_BSplineSurface_IncrementVMultiplicity(swigCPtr, this, FromI1, ToI2, Step);
  }


  /**
   * Inserts a knot value in the sequence of knots. Warning If <U> is an existing knot the multiplicity is increased by <M>.
   * ParametricTolerance  is used to test if the insertion  value   U  is equal   to an existing knot. <Add> is used to test if the multiplicity must be added  or  only incremented  to <M>.  if <M> is lower or equal to zero the   multiplicity is increased by one.
   */
  public void InsertUKnot(final double U, int M, final double ParametricTolerance, boolean Add)
  {
    // Example: U lies within ParametricTolerance of a knot of multiplicity 1 and M = 2. With Add
    // true the multiplicity becomes 3; with Add false it becomes 2.
    OccJavaJNI.Geom_BSplineSurface_InsertUKnot__SWIG_0(swigCPtr, this, U, M, ParametricTolerance, Add);
  }


  public void InsertUKnot(final double U, int M, final double ParametricTolerance)
  {
    // Add takes its native default.
    OccJavaJNI.Geom_BSplineSurface_InsertUKnot__SWIG_1(swigCPtr, this, U, M, ParametricTolerance);
  }


  public void InsertVKnot(final double V, int M, final double ParametricTolerance, boolean Add)
  {
    OccJavaJNI.Geom_BSplineSurface_InsertVKnot__SWIG_0(swigCPtr, this, V, M, ParametricTolerance, Add);
  }


  public void InsertVKnot(final double V, int M, final double ParametricTolerance)
  {
    // Add takes its native default.
    OccJavaJNI.Geom_BSplineSurface_InsertVKnot__SWIG_1(swigCPtr, this, V, M, ParametricTolerance);
  }


  /**
   * Segments the  BSplineSurface between U1 and U2  in the  U direction  and V1 and V2 in   the V   direction.
   */
  public void Segment(final double U1, final double U2, final double V1, final double V2)
  {
    OccJavaJNI.Geom_BSplineSurface_Segment(swigCPtr, this, U1, U2, V1, V2);
  }


  public void CheckAndSegment(final double U1, final double U2, final double V1, final double V2)
  {
    OccJavaJNI.Geom_BSplineSurface_CheckAndSegment(swigCPtr, this, U1, U2, V1, V2);
  }


  /**
   * modifie the value of the knot of index UIndex in the U knots sequence.
   */
  public void SetUKnot(int UIndex, final double K)
  {
    OccJavaJNI.Geom_BSplineSurface_SetUKnot__SWIG_0(swigCPtr, this, UIndex, K);
  }


  /**
   * Changes all the u knots.
   * An exception is raised if the new sequence of knots is not
   * strictly increasing.
   */
  public void SetUKnots(final double[] UK)
  {
    OccJavaJNI.Geom_BSplineSurface_SetUKnots(swigCPtr, this, UK);
  }


  public void SetUKnot(int UIndex, final double K, int M)
  {
    OccJavaJNI.Geom_BSplineSurface_SetUKnot__SWIG_1(swigCPtr, this, UIndex, K, M);
  }


  /**
   * modifies the value of the knot of index VIndex in the V knots sequence.
   */
  public void SetVKnot(int VIndex, final double K)
  {
    OccJavaJNI.Geom_BSplineSurface_SetVKnot__SWIG_0(swigCPtr, this, VIndex, K);
  }


  /**
   * Changes all the V knots.
   * An exception is raised if the new sequence of knots is not
   * strictly increasing.
   */
  public void SetVKnots(final double[] VK)
  {
    OccJavaJNI.Geom_BSplineSurface_SetVKnots(swigCPtr, this, VK);
  }


  public void SetVKnot(int VIndex, final double K, int M)
  {
    OccJavaJNI.Geom_BSplineSurface_SetVKnot__SWIG_1(swigCPtr, this, VIndex, K, M);
  }


  /**
   * Computes for this B-spline surface, which describes a U isoparametric, the two knots which are immediately before and after the parametric value U.
   */
  public void LocateU(final double U, final double ParametricTolerance, SWIGTYPE_p_int I1, SWIGTYPE_p_int I2, boolean WithKnotRepetition)
  {
    // I1 and I2 are outputs written through native int pointers, so both wrappers must point at
    // live native ints.
    OccJavaJNI.Geom_BSplineSurface_LocateU__SWIG_0(swigCPtr, this, U, ParametricTolerance, SWIGTYPE_p_int.getCPtr(I1), SWIGTYPE_p_int.getCPtr(I2), WithKnotRepetition);
  }


  public void LocateU(final double U, final double ParametricTolerance, SWIGTYPE_p_int I1, SWIGTYPE_p_int I2)
  {
    // WithKnotRepetition takes its native default.
    OccJavaJNI.Geom_BSplineSurface_LocateU__SWIG_1(swigCPtr, this, U, ParametricTolerance, SWIGTYPE_p_int.getCPtr(I1), SWIGTYPE_p_int.getCPtr(I2));
  }


  public void LocateV(final double V, final double ParametricTolerance, SWIGTYPE_p_int I1, SWIGTYPE_p_int I2, boolean WithKnotRepetition)
  {
    OccJavaJNI.Geom_BSplineSurface_LocateV__SWIG_0(swigCPtr, this, V, ParametricTolerance, SWIGTYPE_p_int.getCPtr(I1), SWIGTYPE_p_int.getCPtr(I2), WithKnotRepetition);
  }


  public void LocateV(final double V, final double ParametricTolerance, SWIGTYPE_p_int I1, SWIGTYPE_p_int I2)
  {
    // WithKnotRepetition takes its native default.
    OccJavaJNI.Geom_BSplineSurface_LocateV__SWIG_1(swigCPtr, this, V, ParametricTolerance, SWIGTYPE_p_int.getCPtr(I1), SWIGTYPE_p_int.getCPtr(I2));
  }


  /**
   * Changes  the  pole of index (UIndex,VIndex) on    the new value P. The new value can have an influence on the regularity but not on the localization of the surface.
   * Weight remains unchanged
   */
  public void SetPole(int UIndex, int VIndex, final double[] P)
  {
    // Indices start at 1, as the Weight documentation states for both directions.
    OccJavaJNI.Geom_BSplineSurface_SetPole__SWIG_0(swigCPtr, this, UIndex, VIndex, P);
  }


  /**
   * Changes the pole and the weight of index (UIndex,VIndex). The new values can have an influence on the regularity but not on the localization of the surface.
   * if the surface becomes (or ceased to be) rational or uniform.
   */
  public void SetPole(int UIndex, int VIndex, final double[] P, final double Weight)
  {
    // Indices start at 1. The same call sets the weight too, so a non-unit Weight can make the
    // surface rational.
    OccJavaJNI.Geom_BSplineSurface_SetPole__SWIG_1(swigCPtr, this, UIndex, VIndex, P, Weight);
  }


  /**
   * Changes the column of poles passed as a parameter for the new one.
   * An exception is raised if the surface is rational or uniform. raises DimensionError if <CPoles> and   this surface have  not the same bounds.  raises if <VIndex> is not in the range [1,PolesNumber].
   */
  public void SetPoleCol(int VIndex, final double[] CPoles)
  {
    OccJavaJNI.Geom_BSplineSurface_SetPoleCol__SWIG_0(swigCPtr, this, VIndex, CPoles);
  }


  /**
   * Changes the column of poles and of weights passed as a parameters for the new ones.
   * raises DimensionError if <CPoles> and this surface have  not the same bounds. raises if <VIndex> is not in the range [1,PolesNumber].
   */
  public void SetPoleCol(int VIndex, final double[] CPoles, final double[] CPoleWeights)
  {
    OccJavaJNI.Geom_BSplineSurface_SetPoleCol__SWIG_1(swigCPtr, this, VIndex, CPoles, CPoleWeights);
  }


  /**
   * Changes the row of poles and weights passed as a parameters for the new ones.
   * raises DimensionError if <CPoles> and this surface have  not the same bounds. raises if <UIndex> is not in the range [1,PolesNumber].
   */
  public void SetPoleRow(int UIndex, final double[] CPoles, final double[] CPoleWeights)
  {
    OccJavaJNI.Geom_BSplineSurface_SetPoleRow__SWIG_0(swigCPtr, this, UIndex, CPoles, CPoleWeights);
  }


  /**
   * Changes the row of poles passed as a parameter for the new one.
   * An exception is raised if the surface is rational or uniform. raised DimensionError if <CPoles> and   this surface have  not the same bounds. raises if <UIndex> is not in the range [1,PolesNumber].
   */
  public void SetPoleRow(int UIndex, final double[] CPoles)
  {
    OccJavaJNI.Geom_BSplineSurface_SetPoleRow__SWIG_1(swigCPtr, this, UIndex, CPoles);
  }


  /**
   * Changes the weight of index (UIndex,VIndex) on  the new value Weight.
   */
  public void SetWeight(int UIndex, int VIndex, final double Weight)
  {
    // Indices start at 1. A weight different from 1 makes IsURational and IsVRational report true.
    OccJavaJNI.Geom_BSplineSurface_SetWeight(swigCPtr, this, UIndex, VIndex, Weight);
  }


  /**
   * Changes the column of weights passed as a parameters for the new ones.
   * An exception is raised if the surface is uniform. raises if this surface have  not the same bounds. raises if <VIndex> is not in the range [1,PolesNumber].
   */
  public void SetWeightCol(int VIndex, final double[] CPoleWeights)
  {
    OccJavaJNI.Geom_BSplineSurface_SetWeightCol(swigCPtr, this, VIndex, CPoleWeights);
  }


  /**
   * Changes the row of weights passed as a parameters for the new ones.
   * An exception is raised if the surface is uniform. raises if this surface have  not the same bounds. raises if <UIndex> is not in the range [1,PolesNumber].
   */
  public void SetWeightRow(int UIndex, final double[] CPoleWeights)
  {
    OccJavaJNI.Geom_BSplineSurface_SetWeightRow(swigCPtr, this, UIndex, CPoleWeights);
  }


  public void MovePoint(final double U, final double V, final double[] P, int UIndex1, int UIndex2, int VIndex1, int VIndex2, SWIGTYPE_p_int UFirstIndex, SWIGTYPE_p_int ULastIndex, SWIGTYPE_p_int VFirstIndex, SWIGTYPE_p_int VLastIndex)
  {
    // The four trailing arguments are outputs written through native int pointers. Each must wrap
    // a live native int.
    OccJavaJNI.Geom_BSplineSurface_MovePoint(swigCPtr, this, U, V, P, UIndex1, UIndex2, VIndex1, VIndex2, SWIGTYPE_p_int.getCPtr(UFirstIndex), SWIGTYPE_p_int.getCPtr(ULastIndex), SWIGTYPE_p_int.getCPtr(VFirstIndex), SWIGTYPE_p_int.getCPtr(VLastIndex));
  }


  public boolean IsUClosed()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsUClosed(swigCPtr, this);
  }


  public boolean IsVClosed()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsVClosed(swigCPtr, this);
  }


  /**
   * Checks whether the surface is CNu-continuous    in the U direction; i.e. whether, at the surface's   junction in the U parametric direction,    the internal knots have a multiplicity   which is greater than or equal to    (Degree U - N). Note: S is always    CNu-continuous if Nu is less than or    equal to 0. raises  ConstructionError  Nu < 0
   */
  public boolean IsCNu(int N)
  {
    // Example: with UDegree 3 and every internal knot of multiplicity 1, IsCNu(2) is true because
    // 1 >= 3 - 2, while IsCNu(3) is false because 1 < 0 does not hold... since 1 >= 3 - 3 = 0 it
    // is true; IsCNu(2) is the largest N whose check 1 >= 3 - N first holds, and N = 1 fails since
    // 1 < 2.
    return OccJavaJNI.Geom_BSplineSurface_IsCNu(swigCPtr, this, N);
  }


  /**
   * Checks whether the surface is CNv-continuous   in the V direction; i.e. whether, at the surface's   junction in the V parametric direction,    the internal knots have a multiplicity   which is greater than or equal to    (Degree V - N). Note: S is always    CNv-continuous if Nv is less than or    equal to 0. raises  ConstructionError  Nv < 0
   */
  public boolean IsCNv(int N)
  {
    return OccJavaJNI.Geom_BSplineSurface_IsCNv(swigCPtr, this, N);
  }


  /**
   * returns  the Uperiodic  indicator of the    BSplineSurface, i.e.  returns  true if the    multiplicity  of the extreme knots in the    Uknots sequence   are equal in the  Uknots    sequence.
   */
  public boolean IsUPeriodic()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsUPeriodic(swigCPtr, this);
  }


  /**
   * Returns true if and only if at least one of the weights is different from 1.
   */
  public boolean IsURational()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsURational(swigCPtr, this);
  }


  /**
   * returns  the Vperiodic  indicator of the    BSplineSurface, i.e.  returns  true if the    multiplicity  of the extreme knots in the    Vknots sequence   are equal in the  Vknots    sequence.
   */
  public boolean IsVPeriodic()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsVPeriodic(swigCPtr, this);
  }


  /**
   * Returns true if and only if at least one of the weights is different from 1.
   */
  public boolean IsVRational()
  {
    return OccJavaJNI.Geom_BSplineSurface_IsVRational(swigCPtr, this);
  }


  /**
   * Returns in <U1,U2,V1,V2> the parametric bounds of the surface.
   */
  public void Bounds(double[] U1, double[] U2, double[] V1, double[] V2)
  {
    // The four arrays receive the results. Their values on entry are not used.
    OccJavaJNI.Geom_BSplineSurface_Bounds(swigCPtr, this, U1, U2, V1, V2);
  }


  /**
   * Returns the continuity of the surface : C0 : only geometric continuity, C1 : continuity of the first derivative all along the surface,      C2 : continuity of the second derivative all along the surface,      C3 : continuity of the third derivative all along the surface,      G1 : tangency continuity all along the surface,      G2 : curvature continuity all along the surface.
   */
  public GeomAbs_Shape Continuity()
  {
    // Maps the native enum value onto the Java GeomAbs_Shape constant.
    return GeomAbs_Shape.swigToEnum(OccJavaJNI.Geom_BSplineSurface_Continuity(swigCPtr, this));
  }


  public int FirstUKnotIndex()
  {
    return OccJavaJNI.Geom_BSplineSurface_FirstUKnotIndex(swigCPtr, this);
  }


  public int FirstVKnotIndex()
  {
    return OccJavaJNI.Geom_BSplineSurface_FirstVKnotIndex(swigCPtr, this);
  }


  public int LastUKnotIndex()
  {
    return OccJavaJNI.Geom_BSplineSurface_LastUKnotIndex(swigCPtr, this);
  }


  public int LastVKnotIndex()
  {
    return OccJavaJNI.Geom_BSplineSurface_LastVKnotIndex(swigCPtr, this);
  }


  public int NbUKnots()
  {
    return OccJavaJNI.Geom_BSplineSurface_NbUKnots(swigCPtr, this);
  }


  public int NbUPoles()
  {
    return OccJavaJNI.Geom_BSplineSurface_NbUPoles(swigCPtr, this);
  }


  public int NbVKnots()
  {
    return OccJavaJNI.Geom_BSplineSurface_NbVKnots(swigCPtr, this);
  }


  public int NbVPoles()
  {
    return OccJavaJNI.Geom_BSplineSurface_NbVPoles(swigCPtr, this);
  }


  /**
   * returns the pole of range (UIndex, VIndex). Raised if UIndex or VIndex is out of bounds.
   */
  public double[] Pole(int UIndex, int VIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_Pole(swigCPtr, this, UIndex, VIndex);
  }


  /**
   * Copies the poles of the surface in <P>. All poles are copied irrespective of rational/non rational.
   */
  public void Poles(SWIGTYPE_p_TColgp_Array2OfPnt P)
  {
    OccJavaJNI.Geom_BSplineSurface_Poles__SWIG_0(swigCPtr, this, SWIGTYPE_p_TColgp_Array2OfPnt.getCPtr(P));
  }


  /**
   * Returns the poles of the surface. All poles are returned irrespective of rational/non rational.
   */
  public SWIGTYPE_p_TColgp_Array2OfPnt Poles()
  {
    // Passing false means the returned wrapper does not own the array: deleting it frees nothing,
    // and the memory stays with the native side.
    return new SWIGTYPE_p_TColgp_Array2OfPnt(OccJavaJNI.Geom_BSplineSurface_Poles__SWIG_1(swigCPtr, this), false);
  }


  public int UDegree()
  {
    return OccJavaJNI.Geom_BSplineSurface_UDegree(swigCPtr, this);
  }


  public double UKnot(int UIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_UKnot(swigCPtr, this, UIndex);
  }


  public SWIGTYPE_p_GeomAbs_BSplKnotDistribution UKnotDistribution()
  {
    // Passing true makes the returned wrapper own its native value, which its own delete()
    // releases.
    return new SWIGTYPE_p_GeomAbs_BSplKnotDistribution(OccJavaJNI.Geom_BSplineSurface_UKnotDistribution(swigCPtr, this), true);
  }


  public void UKnots(double[] Ku)
  {
    // Fills the caller's array. The no-argument overload returns a new one.
    OccJavaJNI.Geom_BSplineSurface_UKnots__SWIG_0(swigCPtr, this, Ku);
  }


  public double[] UKnots()
  {
    return OccJavaJNI.Geom_BSplineSurface_UKnots__SWIG_1(swigCPtr, this);
  }


  /**
   * returns the knots  sequence for the u parametric
   * direction. The length of the sequence is given
   * by the NbUKnots method.
   */
  public void UKnotSequence(double[] Ku)
  {
    OccJavaJNI.Geom_BSplineSurface_UKnotSequence__SWIG_0(swigCPtr, this, Ku);
  }


  public double[] UKnotSequence()
  {
    return OccJavaJNI.Geom_BSplineSurface_UKnotSequence__SWIG_1(swigCPtr, this);
  }


  /**
   * Returns the multiplicity of the knot of range UIndex.
   */
  public int UMultiplicity(int UIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_UMultiplicity(swigCPtr, this, UIndex);
  }


  /**
   * Returns all the U multiplicities    of the knots sequence
   */
  public void UMultiplicities(int[] Mu)
  {
    OccJavaJNI.Geom_BSplineSurface_UMultiplicities__SWIG_0(swigCPtr, this, Mu);
  }


  public int[] UMultiplicities()
  {
    return OccJavaJNI.Geom_BSplineSurface_UMultiplicities__SWIG_1(swigCPtr, this);
  }


  public int VDegree()
  {
    return OccJavaJNI.Geom_BSplineSurface_VDegree(swigCPtr, this);
  }


  public double VKnot(int VIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_VKnot(swigCPtr, this, VIndex);
  }


  public SWIGTYPE_p_GeomAbs_BSplKnotDistribution VKnotDistribution()
  {
    return new SWIGTYPE_p_GeomAbs_BSplKnotDistribution(OccJavaJNI.Geom_BSplineSurface_VKnotDistribution(swigCPtr, this), true);
  }


  public void VKnots(double[] Kv)
  {
    // Fills the caller's array. The no-argument overload returns a new one.
    OccJavaJNI.Geom_BSplineSurface_VKnots__SWIG_0(swigCPtr, this, Kv);
  }


  public double[] VKnots()
  {
    return OccJavaJNI.Geom_BSplineSurface_VKnots__SWIG_1(swigCPtr, this);
  }


  /**
   * Returns the knots  sequence for the v parametric
   * direction. The length of the sequence is given
   * by the NbVKnots method.
   */
  public void VKnotSequence(double[] Kv)
  {
    OccJavaJNI.Geom_BSplineSurface_VKnotSequence__SWIG_0(swigCPtr, this, Kv);
  }


  public double[] VKnotSequence()
  {
    return OccJavaJNI.Geom_BSplineSurface_VKnotSequence__SWIG_1(swigCPtr, this);
  }


  public int VMultiplicity(int VIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_VMultiplicity(swigCPtr, this, VIndex);
  }


  /**
   * Returns  all the V  multiplicities    of the knots sequence       	Exceptions None.
   */
  public void VMultiplicities(int[] Mv)
  {
    OccJavaJNI.Geom_BSplineSurface_VMultiplicities__SWIG_0(swigCPtr, this, Mv);
  }


  public int[] VMultiplicities()
  {
    return OccJavaJNI.Geom_BSplineSurface_VMultiplicities__SWIG_1(swigCPtr, this);
  }


  /**
   * Returns the weight of the pole of range (UIndex, VIndex). The  U pole index varies in the range [1,NbUPoles] The V pole index varies in the range [1,NbVPoles] Raises if UIndex or VIndex is out of bounds.
   */
  public double Weight(int UIndex, int VIndex)
  {
    return OccJavaJNI.Geom_BSplineSurface_Weight(swigCPtr, this, UIndex, VIndex);
  }


  /**
   * Copies the weights of the surface (rational or non rational) in W
   */
  public void Weights(SWIGTYPE_p_TColStd_Array2OfReal W)
  {
    OccJavaJNI.Geom_BSplineSurface_Weights__SWIG_0(swigCPtr, this, SWIGTYPE_p_TColStd_Array2OfReal.getCPtr(W));
  }


  /**
   * Returns the weights of the surface (rational or non rational)
   */
  public SWIGTYPE_p_TColStd_Array2OfReal Weights()
  {
    // The wrapper is not the owner, as with Poles().
    long cPtr = OccJavaJNI.Geom_BSplineSurface_Weights__SWIG_1(swigCPtr, this);
    // A zero pointer becomes null, so callers must check the result before use.
    return (cPtr == 0) ? null : new SWIGTYPE_p_TColStd_Array2OfReal(cPtr, false);
  }


  public void D0(final double U, final double V, final double[] P)
  {
    // P receives the point at (U, V).
    OccJavaJNI.Geom_BSplineSurface_D0(swigCPtr, this, U, V, P);
  }


  public void D1(final double U, final double V, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V)
  {
    // P receives the point, and the first derivatives are written into the native vectors that D1U
    // and D1V wrap.
    OccJavaJNI.Geom_BSplineSurface_D1(swigCPtr, this, U, V, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V));
  }


  public void D2(final double U, final double V, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V, SWIGTYPE_p_gp_Vec D2U, SWIGTYPE_p_gp_Vec D2V, SWIGTYPE_p_gp_Vec D2UV)
  {
    OccJavaJNI.Geom_BSplineSurface_D2(swigCPtr, this, U, V, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V), SWIGTYPE_p_gp_Vec.getCPtr(D2U), SWIGTYPE_p_gp_Vec.getCPtr(D2V), SWIGTYPE_p_gp_Vec.getCPtr(D2UV));
  }


  public void D3(
  	final double U, final double V, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V, SWIGTYPE_p_gp_Vec D2U, 
    SWIGTYPE_p_gp_Vec D2V, SWIGTYPE_p_gp_Vec D2UV, SWIGTYPE_p_gp_Vec D3U, SWIGTYPE_p_gp_Vec D3V, SWIGTYPE_p_gp_Vec D3UUV, SWIGTYPE_p_gp_Vec D3UVV)
  {
    OccJavaJNI.Geom_BSplineSurface_D3(swigCPtr, this, U, V, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V), SWIGTYPE_p_gp_Vec.getCPtr(D2U), SWIGTYPE_p_gp_Vec.getCPtr(D2V), SWIGTYPE_p_gp_Vec.getCPtr(D2UV), SWIGTYPE_p_gp_Vec.getCPtr(D3U)
    , SWIGTYPE_p_gp_Vec.getCPtr(D3V), SWIGTYPE_p_gp_Vec.getCPtr(D3UUV), SWIGTYPE_p_gp_Vec.getCPtr(D3UVV));
  }


  public double[] DN(final double U, final double V, int Nu, int Nv)
  {
    return OccJavaJNI.Geom_BSplineSurface_DN(swigCPtr, this, U, V, Nu, Nv);
  }


  public void LocalD0(final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2, final double[] P)
  {
    // Evaluates using only the knot spans FromUK1..ToUK2 and FromVK1..ToVK2, with the point
    // written into P.
    OccJavaJNI.Geom_BSplineSurface_LocalD0(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2, P);
  }


  public void LocalD1(
  	final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V)
  {
    OccJavaJNI.Geom_BSplineSurface_LocalD1(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V));
  }


  public void LocalD2(final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V, SWIGTYPE_p_gp_Vec D2U, SWIGTYPE_p_gp_Vec D2V, SWIGTYPE_p_gp_Vec D2UV)
  {
    OccJavaJNI.Geom_BSplineSurface_LocalD2(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V)
    , SWIGTYPE_p_gp_Vec.getCPtr(D2U), SWIGTYPE_p_gp_Vec.getCPtr(D2V), SWIGTYPE_p_gp_Vec.getCPtr(D2UV));
  }


  public void LocalD3(
  	final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2, final double[] P, SWIGTYPE_p_gp_Vec D1U, SWIGTYPE_p_gp_Vec D1V, SWIGTYPE_p_gp_Vec D2U, 
    SWIGTYPE_p_gp_Vec D2V, SWIGTYPE_p_gp_Vec D2UV, SWIGTYPE_p_gp_Vec D3U, SWIGTYPE_p_gp_Vec D3V, SWIGTYPE_p_gp_Vec D3UUV, SWIGTYPE_p_gp_Vec D3UVV)
  {
    OccJavaJNI.Geom_BSplineSurface_LocalD3(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2, P, SWIGTYPE_p_gp_Vec.getCPtr(D1U), SWIGTYPE_p_gp_Vec.getCPtr(D1V)
    , SWIGTYPE_p_gp_Vec.getCPtr(D2U), SWIGTYPE_p_gp_Vec.getCPtr(D2V), SWIGTYPE_p_gp_Vec.getCPtr(D2UV), SWIGTYPE_p_gp_Vec.getCPtr(D3U), SWIGTYPE_p_gp_Vec.getCPtr(D3V)
    , SWIGTYPE_p_gp_Vec.getCPtr(D3UUV), SWIGTYPE_p_gp_Vec.getCPtr(D3UVV));
  }


  public double[] LocalDN(final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2, int Nu, int Nv)
  {
    return OccJavaJNI.Geom_BSplineSurface_LocalDN(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2, Nu, Nv);
  }


  public double[] LocalValue(final double U, final double V, int FromUK1, int ToUK2, int FromVK1, int ToVK2)
  {
    return OccJavaJNI.Geom_BSplineSurface_LocalValue(swigCPtr, this, U, V, FromUK1, ToUK2, FromVK1, ToVK2);
  }


  /**
   * Applies the transformation T to this bspline surface.
   */
  public void Transform(final GP_Trsf T)
  {
    // Both the native address of T and T itself are passed, so T stays reachable for the whole
    // native call.
    OccJavaJNI.Geom_BSplineSurface_Transform(swigCPtr, this, GP_Trsf.getCPtr(T), T);
  }


  /**
   * Returns the reference value of the maximum degree for a BSpline surface.
   */
  public static int MaxDegree()
  {
    // Static, so it needs no surface and stays usable after delete().
    return OccJavaJNI.Geom_BSplineSurface_MaxDegree();
  }


  /**
   * Returns the U and V resolution of the surface. raised if Tolerance3D is lower or equal to 0.
   */
  public void Resolution(final double Tolerance3D, double[] UTolerance, double[] VTolerance)
  {
    // UTolerance and VTolerance receive the results through the arrays.
    OccJavaJNI.Geom_BSplineSurface_Resolution(swigCPtr, this, Tolerance3D, UTolerance, VTolerance);
  }

}
