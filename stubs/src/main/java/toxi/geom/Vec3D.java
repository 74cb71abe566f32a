package toxi.geom;

/** Small working replacement for toxiclibs' 3D vector (not served by Maven Central): called members only. */
public class Vec3D {
  public float x;
  public float y;
  public float z;

  public Vec3D(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Package-private here, public in toxiclibs.
   */
  float dot(Vec3D v) {
    return x * v.x + y * v.y + z * v.z;
  }
}
