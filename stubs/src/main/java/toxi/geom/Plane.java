package toxi.geom;

/** Small working replacement for toxiclibs' plane (not served by Maven Central): called members only. */
public class Plane {
  private final Vec3D origin;
  private final Vec3D normal;

  /** The plane through the point with the given normal (made unit length). */
  public Plane(Vec3D origin, Vec3D normal) {
    this.origin = origin;
    float length = (float) Math.sqrt(normal.dot(normal));
    this.normal = new Vec3D(normal.x / length, normal.y / length, normal.z / length);
  }

  /** The foot of the perpendicular from the point to the plane. */
  public Vec3D getProjectedPoint(Vec3D p) {
    float d = (p.x - origin.x) * normal.x + (p.y - origin.y) * normal.y + (p.z - origin.z) * normal.z;
    return new Vec3D(p.x - d * normal.x, p.y - d * normal.y, p.z - d * normal.z);
  }
}
