package net.jgeom.nurbs;

/** Small working replacement for jgeom's NURBS control net (not served by Maven Central): called members only. */
public class ControlNet {
  private final ControlPoint4f[][] points;

  public ControlNet(ControlPoint4f[][] points) {
    this.points = points;
  }

  public int uLength() {
    return points.length;
  }

  public int vLength() {
    return points[0].length;
  }

  public ControlPoint4f get(int u, int v) {
    return points[u][v];
  }
}
