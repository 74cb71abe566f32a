/*
 * Represents a mirror line in the plane by a unit direction and a point on it, and mirrors paths
 * in that line for symmetry testing. The orientation checks compare the direction with the x or y
 * axis, either sign, within Constants.symmetry_eps.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.space.VecMath;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class LineSymmetry extends Symmetry {

  private double[] direction;
  private double[] point;

  /**
   * Only the direction is normalized; the point array is kept as the caller's reference.
   */
  public LineSymmetry(double[] direction, double[] point) {
    this.direction = VecMath.normalize(direction);
    this.point = point;
  }

  public double[] getDirection() {
    return direction;
  }

  public double[] getPoint() {
    return point;
  }

  /**
   * Because direction has unit length, the segment runs 100 units to each side of point, 200 in
   * all.
   */
  public LineSegmentAbsolute createSymmetryLine() {
    return new LineSegmentAbsolute(
        VecMath.add(point, VecMath.scale(direction, 100)),
        VecMath.add(point, VecMath.scale(direction, -100))
    );
  }

  public boolean isVertical() {
    return VecMath.equal2D(new double[]{0, 1, 0}, direction, Constants.symmetry_eps) ||
           VecMath.equal2D(new double[]{0, -1, 0}, direction, Constants.symmetry_eps)
    ;
  }

  public boolean isHorizontal() {
    return VecMath.equal2D(new double[]{1, 0, 0}, direction, Constants.symmetry_eps) ||
           VecMath.equal2D(new double[]{-1, 0, 0}, direction, Constants.symmetry_eps)
    ;
  }

  /** The path mirrored in this line (x, y of point and direction). */
  @Override
  public Path2D.Double getShapeForSymmetryTest(Path2D.Double originalPath, Rectangle2D r) {
    // Composed transforms apply last to first: move point to the origin, rotate the line onto the
    // x axis, flip y, then undo both steps. With direction (0,1) and point (1,0), (3,0) goes to
    // (2,0), (0,-2), (0,2), (-2,0), (-1,0), its mirror across x = 1.
    double angle = Math.atan2(direction[1], direction[0]);
    AffineTransform mirror = new AffineTransform();
    mirror.translate(point[0], point[1]);
    mirror.rotate(angle);
    mirror.scale(1, -1);
    mirror.rotate(-angle);
    mirror.translate(-point[0], -point[1]);
    return new Path2D.Double(originalPath, mirror);
  }

  @Override
  public String getAWIStr() {
    return "Symmetric about the line through " + StringHelpers.formatForDisplay(point)
           + " along " + StringHelpers.formatForDisplay(direction);
  }

  @Override
  public String toString() {
    return "LineSymmetry{" +
           "direction=" + StringHelpers.formatForDisplay(direction) +
           ", point=" + StringHelpers.formatForDisplay(point) +
           '}';
  }
}
