package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's STEP model type (the CAD kernel is not rebuilt here). */
public enum STEPControl_StepModelType {
  AsIs, ManifoldSolidBrep, BrepWithVoids, FacetedBrep, FacetedBrepAndBrepWithVoids, ShellBasedSurfaceModel, GeometricCurveSet, Hybrid
}
