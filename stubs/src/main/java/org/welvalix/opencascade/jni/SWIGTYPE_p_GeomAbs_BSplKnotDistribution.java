package org.welvalix.opencascade.jni;

/** Stand-in for the opaque handle of a native OpenCASCADE GeomAbs_BSplKnotDistribution (the CAD kernel is not rebuilt here). */
public class SWIGTYPE_p_GeomAbs_BSplKnotDistribution {
  private transient long swigCPtr;

  protected SWIGTYPE_p_GeomAbs_BSplKnotDistribution(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_GeomAbs_BSplKnotDistribution() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_GeomAbs_BSplKnotDistribution obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
