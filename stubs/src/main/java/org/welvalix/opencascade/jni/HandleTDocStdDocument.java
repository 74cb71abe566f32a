package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's handle of a document (the CAD kernel is not rebuilt here). */
public class HandleTDocStdDocument {
}
