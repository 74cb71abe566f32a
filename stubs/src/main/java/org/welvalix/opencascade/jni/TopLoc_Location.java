package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's shape location; the stand-in's is the identity (the CAD kernel is not rebuilt here). */
public class TopLoc_Location {
  public TopLoc_Location() {
  }

  public GP_Trsf transformation() {
    return new GP_Trsf();
  }

  public void delete() {
  }
}
