package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's application of XCAF documents (the CAD kernel is not rebuilt here). */
public class XCAFApp_Application extends TDocStd_Application {
  protected XCAFApp_Application(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /**
   * A new one each call, not OpenCASCADE's single shared application.
   */
  public static XCAFApp_Application GetApplication() {
    return new XCAFApp_Application(OccJavaJNI.handle(new Object()), false);
  }
}
