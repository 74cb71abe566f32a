package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's status of a data exchange (the CAD kernel is not rebuilt here). */
public enum IFSelect_ReturnStatus {
  RetVoid, DONE, RetError, RetFail, RetStop
}
