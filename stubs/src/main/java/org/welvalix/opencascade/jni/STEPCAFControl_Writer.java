package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's STEP writer of XCAF documents; the stand-in writes nothing and answers not done (the CAD kernel is not rebuilt here). */
public class STEPCAFControl_Writer {
  public STEPCAFControl_Writer() {
  }

  public void SetNameMode(boolean mode) {
  }

  public void SetColorMode(boolean mode) {
  }

  public boolean perform(TDocStd_Document document, String fileName) {
    return false;
  }
}
