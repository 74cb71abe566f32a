/*
 * Models a DXF ARC entity: a center, radius, start and end angles in degrees, and a direction
 * flag. Group-code pairs fill the fields through consume, while the constructors, translate and
 * convertToInches derive the inherited endpoint coordinates through computeEndPoints.
 * computeExtrema widens the endpoint box with any quarter-turn points the arc sweeps through.
 * reverse and convertToPathSegment turn the arc into an opposite-direction copy or an ArcSegment.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToPathSegment;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;

import java.util.Arrays;

@SuppressWarnings("serial")
public class DXFArc extends DXFEntity implements DXFConsumer, IsConvertableToPathSegment, UsesDXFUnits {

  private double xcenter;
  private double ycenter;
  private double zcenter;
  private double radius;
  private double angle1;
  private double angle2;
  /**
   * Set only by the full constructor and reverse; consume never touches it, so a parsed arc keeps
   * false.
   */
  private boolean CW;



  public double[] getCenter2D() {
    return new double[]{xcenter, ycenter};
  }

  public double[] getCenter3D() {
    return new double[] {xcenter, ycenter, zcenter};
  }

  public DXFArc() {
    super("0", "ARC");
  }

  public DXFArc(double xcenter, double ycenter, double zcenter, double radius, double angle1, double angle2, boolean CW, String lineType) {
    super("0", "ARC", lineType);

    this.xcenter = xcenter;
    this.ycenter = ycenter;
    setZcenter(zcenter);
    this.radius = radius;
    this.angle1 = angle1;
    this.angle2 = angle2;
    this.CW = CW;

    computeEndPoints();
  }

  /**
   * Angles are degrees, so center (1,1), radius 2, angles 0 and 90 give start (3,1) and end (1,3).
   */
  protected void computeEndPoints() {
    x1 = xcenter + Math.cos(Conversions.deg2rad(angle1)) * radius;
    y1 = ycenter + Math.sin(Conversions.deg2rad(angle1)) * radius;
    x2 = xcenter + Math.cos(Conversions.deg2rad(angle2)) * radius;
    y2 = ycenter + Math.sin(Conversions.deg2rad(angle2)) * radius;

    recalcExtrema();
  }

  public void computeExtrema() {
    // The seeds of positive and negative infinity are always overwritten, because both endpoints
    // are compared against them.
    minX = minY = Double.POSITIVE_INFINITY;
    maxX = maxY = Double.NEGATIVE_INFINITY;

    if (x1>maxX) maxX = x1;
    if (x1<minX) minX = x1;

    if (x2>maxX) maxX = x2;
    if (x2<minX) minX = x2;

    if (y1>maxY) maxY = y1;
    if (y1<minY) minY = y1;

    if (y2>maxY) maxY = y2;
    if (y2<minY) minY = y2;

    double a0, a1;

    // Swapping the angles for clockwise arcs makes the sweep from a0 to a1 always run
    // counterclockwise.
    if (CW) { // if the arc is clockwise
      a1 = Conversions.deg2rad(angle1);
      a0 = Conversions.deg2rad(angle2);
    }
    else {  // standard counterclockwise arc
      a0 = Conversions.deg2rad(angle1);
      a1 = Conversions.deg2rad(angle2);
    }

    /* this line ensures we have an interval */
    while (a0 > a1)  a1 += 2.0*Math.PI;

    /* if it is a full circle arc, just consider the whole circle */
    if ((a1-a0) >= 2.0*Math.PI) {
      a0 = -0.01;
      a1 = 2.0*Math.PI + 0.01;
    }

    else {
      /* shift the interval so that it lies between -pi/2 and 5pi/2 */

      while (a0 < -Math.PI/2.0) {
        a0 += 2.0*Math.PI;
        a1 += 2.0*Math.PI;
      }
      while (a1 > 2.0*Math.PI+Math.PI/2.0) {
        a0 -= 2.0*Math.PI;
        a1 -= 2.0*Math.PI;
      }
    }


    /* for each cardinal angle of interest (at multiples of pi/2) */
    for (int i=-5; i<=5; i++) {
      /* if that angle is in the range of our arc */
      if (a0 < (i/2.0*Math.PI) && (i/2.0*Math.PI) < a1) {
        /* add in the bounding point */
        double x = Math.cos(i/2.0*Math.PI)*radius + xcenter;
        double y = Math.sin(i/2.0*Math.PI)*radius + ycenter;

        if (x > maxX) maxX = x;
        if (x < minX) minX = x;
        if (y > maxY) maxY = y;
        if (y < minY) minY = y;
      }
    }

    // Pads the box by 0.05 drawing units on every side.
    double border = .05;

    minX -= border;
    minY -= border;
    maxX += border;
    maxY += border;
  }

  @Override
  public void consume(DXFObject dxfObject) {
    // The parent handles its codes first; this method then reads the center from codes 10, 20 and
    // 30, the radius from 40, and the angles from 50 and 51. A non-numeric value makes
    // Double.parseDouble throw NumberFormatException.
    super.consume(dxfObject);

    String groupCode = dxfObject.getGroupCode();
    String val = dxfObject.getGroupVal();

    if (groupCode.equals("10")) {
      xcenter = Double.parseDouble(val);
    }
    else if (groupCode.equals("20")) {
      ycenter = Double.parseDouble(val);
    }
    else if (groupCode.equals("30")) {
      setZcenter(Double.parseDouble(val));
    }
    else if (groupCode.equals("40")) {
      radius = Double.parseDouble(val);
    }
    else if (groupCode.equals("50")) {
      angle1 = Double.parseDouble(val);
    }
    else if (groupCode.equals("51")) {
      angle2 = Double.parseDouble(val);
    }
  }

  @Override
  public boolean equals(Object other) {
    return
    super.equals(other) &&
    other instanceof DXFArc &&
    equalArcs((DXFArc)other);
  }

  /**
   * Center, radius and angles are compared within Constants.eps, but the direction flag must match
   * exactly.
   */
  private boolean equalArcs(DXFArc other) {
    double tolerance = Constants.eps;
    
    return
    (getCenter3D() == null ? other.getCenter3D() == null : VecMath.eq(getCenter3D(), other.getCenter3D(), tolerance)) &&
    ScalarMath.equalAsPrimitives(radius, other.radius, tolerance) &&
    ScalarMath.equalAsPrimitives(angle1, other.angle1, tolerance) &&
    ScalarMath.equalAsPrimitives(angle2, other.angle2, tolerance) &&
    CW == other.CW;
  }


  public ArcSegment convertToPathSegment() {
    // The ArcSegment takes its end point and a point on the arc, both relative to the start.
    double e[] = VecMath.subtract(getEnd2D(), getStart2D());
    double m[] = calcRelativeMid();
    return new ArcSegment(e, m, new Parser());
  }

  @Override
  public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
    // Only lengths are converted, and angles stay as they are. Endpoints are recomputed from the
    // converted center and radius.
    xcenter = fromUnits.convertToInches(xcenter);
    ycenter = fromUnits.convertToInches(ycenter);
    setZcenter(fromUnits.convertToInches(zcenter));

    radius = fromUnits.convertToInches(radius);

    computeEndPoints();

    extrusionX = fromUnits.convertToInches(extrusionX);
    extrusionY = fromUnits.convertToInches(extrusionY);
    extrusionZ = fromUnits.convertToInches(extrusionZ);
  }

  @Override
  public DXFArc reverse() {
    // Swapping the angles and flipping the direction traces the same curve from the other end.
    return new DXFArc(xcenter, ycenter, zcenter, radius, angle2, angle1, !CW, lineType);
  }

  @Override
  public boolean isLoopable() { return true; }

  /**
   * The start-to-end chord is rotated -90 degrees for counterclockwise arcs and +90 for clockwise
   * ones, scaled using |v1| as the radius, moved onto the center, then made relative to the start.
   */
  private double[] calcRelativeMid() {
    double[] v1 = VecMath.subtract(getStart2D(), getCenter2D());
    double[] v2 = VecMath.subtract(getEnd2D(), getCenter2D());

    double[] chord = VecMath.subtract(v2, v1);

    double mid[];
    if(!CW) {
      mid = VecMath.nScale(VecMath.apply2DRotationDegrees(-90, chord), VecMath.magnitude(v1));

    } else {
      mid = VecMath.nScale(VecMath.apply2DRotationDegrees(90, chord), VecMath.magnitude(v1));
    }

    mid = VecMath.add(getCenter2D(), mid);

    return VecMath.subtract(mid, getStart2D());
  }

  public void translate(double[] t) {
    // copyOf pads a 2D offset with z = 0 and leaves the caller's array unchanged.
    t = Arrays.copyOf(t, 3);
    xcenter += t[0];
    ycenter += t[1];
    setZcenter(zcenter + t[2]);

    computeEndPoints();
  }

  /**
   * Keeps both inherited endpoint z values equal to the center's z.
   */
  private void setZcenter(double zcenter) {
    this.zcenter = zcenter;
    setZ1(zcenter);
    setZ2(zcenter);
  }

  public String toString() {
    double[] s = getStart2D();
    double[] e = getEnd2D();
    
    // Prints only the 2D start and end points.
    String str = "  DXFArc: (" + s[0] + "," + s[1] + ") to (" + e[0] + "," + e[1] + ")";
    return str;
  }
}
