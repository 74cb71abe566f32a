package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's oriented bounding box; the stand-in's box is axis-aligned around the points (the CAD kernel is not rebuilt here). */
public class Bnd_OBB {
  private final Bnd_Box box = new Bnd_Box();

  public Bnd_OBB() {
  }

  /** The points are x, y, z triples one after another. */
  public void reBuild(double[] points) {
    box.bounds = null;
    for (int i = 0; i + 2 < points.length; i += 3) {
      box.add(new double[]{points[i], points[i + 1], points[i + 2]});
    }
  }

  private double[] b() {
    return box.get();
  }

  public gp_XYZ center() {
    double[] b = b();
    return new gp_XYZ((b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2);
  }

  public gp_XYZ xDirection() {
    return new gp_XYZ(1, 0, 0);
  }

  public gp_XYZ yDirection() {
    return new gp_XYZ(0, 1, 0);
  }

  public gp_XYZ zDirection() {
    return new gp_XYZ(0, 0, 1);
  }

  public double xHSize() {
    return (b()[3] - b()[0]) / 2;
  }

  public double yHSize() {
    return (b()[4] - b()[1]) / 2;
  }

  public double zHSize() {
    return (b()[5] - b()[2]) / 2;
  }

  /** The eight corners, as x, y, z triples, into the given array of 24 values. */
  public void getVertex(double[] corners) {
    double[] b = b();
    for (int i = 0; i < 8; i++) {
      corners[i * 3] = (i & 1) == 0 ? b[0] : b[3];
      corners[i * 3 + 1] = (i & 2) == 0 ? b[1] : b[4];
      corners[i * 3 + 2] = (i & 4) == 0 ? b[2] : b[5];
    }
  }

  public void delete() {
  }
}
