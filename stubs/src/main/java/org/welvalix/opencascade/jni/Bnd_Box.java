package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's bounding box: xmin, ymin, zmin, xmax, ymax, zmax of the vertex points added (the CAD kernel is not rebuilt here). */
public class Bnd_Box {
  double[] bounds;

  public Bnd_Box() {
  }

  void add(double[] p) {
    if (bounds == null) {
      bounds = new double[]{p[0], p[1], p[2], p[0], p[1], p[2]};
      return;
    }
    for (int i = 0; i < 3; i++) {
      bounds[i] = Math.min(bounds[i], p[i]);
      bounds[i + 3] = Math.max(bounds[i + 3], p[i]);
    }
  }

  public double[] get() {
    // An empty box gives zeros here; OpenCASCADE throws.
    return bounds == null ? new double[6] : bounds.clone();
  }

  public void delete() {
  }
}
