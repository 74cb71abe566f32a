/*
 * Wraps a native bounded surface and adds only lifecycle code to Geom_Surface: it keeps its own
 * native address, frees it in delete() when owned, then calls the superclass's delete().
 */
package org.welvalix.opencascade.jni;

public class Geom_BoundedSurface extends Geom_Surface {
  private transient long swigCPtr;

  protected Geom_BoundedSurface(long cPtr, boolean cMemoryOwn) {
    super(OccJavaJNI.Geom_BoundedSurface_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Geom_BoundedSurface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OccJavaJNI.delete_Geom_BoundedSurface(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
