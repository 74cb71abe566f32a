package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.LinearTransformations;
import com.melrivel.geom.twodimensional.Ellipse;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.geom.twodimensional.NondegenerateConic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.logger.Logger;
import com.melrivel.space.Java2DWrapper;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnEllipticArc;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.analysis.FunctionUtils;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.function.Constant;
import org.apache.commons.math3.analysis.function.Cos;
import org.apache.commons.math3.analysis.function.Sin;
import org.apache.commons.math3.analysis.function.Sqrt;
import org.apache.commons.math3.analysis.integration.SimpsonIntegrator;

/**
 * <p>
 * Represents an elliptic arc segment (path segment which consists of a
 * arc of an ellipse) in the absolute coordinate system of a FaceCompositePath. 
 * The ellipse has a center c and is rotated by an angle phi.  The elliptic arc consists of a portion 
 * of an ellipse delimited by points that are at parametric angles t0 and t1.</p>
 */
public class EllipticArcSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsConic, IsArcAbsolute, IsAngularSegment {

  private static final double PI = Math.PI;
  private static final double TWO_PI = 2.0*PI;
  
  private double[] center;    // center of ellipse
  private Double majorRad;    // major radius of ellipse
  private Double minorRad;    // minor radius of ellipse
  private double phi;         // rotation angle of ellipse, radians CCW

  private double theta0;      // starting angle of arc (relative to ellipse after rotation phi), measured CCW
  private double theta;        // angular extent of arc (radians) NOTE: theta can be negative, positive means counter-clockwise arcs

  private double t0;      // starting parametric angle of arc (relative to ellipse after rotation phi), measured CCW
  private double t1;      // ending parametric angle of arc (radians) NOTE: "CCW" dependent on t1 - t0 sign
  
  private EllipticArcSegment ellipticArcSegment;      // relative version of this segment
  private boolean fullArc;                     // cached whether or not this arc uses the full 360 theta degrees


  public void setOrientation(Boolean CCW) {
    if (CCW) {
      setTheta(Math.abs(theta));   // CCW
    } else {
      setTheta(-Math.abs(theta));  // CW
    }
  }

  
  public Boolean getOrientation() {
    return theta>=0.0;
  }

  
  public void reverseOrientation() {
    setOrientation( !isCCW() );
  }

  
  public double[] getCenter() {
    return center;
  }

  
  public void setCenter(double[] center) {
    this.center = center;
    calcEndPointsQuietly();
    calcMidPoint();
  }


  public EllipticArcSegment getEllipticArcSegment() {
    if (ellipticArcSegment == null) {
      ellipticArcSegment = this.makeRelativeSegment(new Parser());
      if (getSegType() != null) {
        ellipticArcSegment.setSegType(getSegType());
      }
      if (super.getParent() != null) {
        ellipticArcSegment.setParent(super.getParent().getParent());
      }
    }
    return ellipticArcSegment;
  }

  
  public void setEllipticArcSegment(EllipticArcSegment ellipticArcSegment) {
    this.ellipticArcSegment = ellipticArcSegment;
  }


  @Override
  public EllipticArcSegment getParent() {
    if (super.getParent() == null) {
      EllipticArcSegment parent = (EllipticArcSegment) getEllipticArcSegment().copy();
      parent.setParent(getEllipticArcSegment().getParent());
      setParent(parent);
    }
    return (EllipticArcSegment) super.getParent();
  }


  public boolean isFullArc() {
    return fullArc;
  }


  public void setFullArc(boolean fullArc) {
    this.fullArc = fullArc;
  }


  public double getRadius() {
    return getMajorRad();
  }
  

  public Double getMajorRad() {
    return majorRad;
  }

  
  public void setMajorRad(Double majorRad) {
    this.majorRad = majorRad;
    calcParametricAngles();
    calcEndPointsQuietly();
    calcMidPoint();
  }


  public Double getMinorRad() {
    return minorRad;
  }


  public void setMinorRad(Double minorRad) {
    this.minorRad = minorRad;
    calcParametricAngles();
    calcEndPointsQuietly();
    calcMidPoint();
  }


  public double getPhi() {
    return phi;
  }


  public void setPhi(double phi) {
    // Changing phi rederives the endpoints through the overriding setters, which rederive theta0
    // and theta from the points. This is unlike the other setters, which use the quiet version.
    this.phi = phi;
    calcEndPoints();
  }
  

  public double getT0() {
    return t0;
  }


  public double getT1() {
    return t1;
  }


  public double getAngularExtent() {
    return theta;
  }
  
  
  public double getTheta() {
    return theta;
  }


  public void setTheta(double theta) {
    this.theta = theta;
    calcImportantParameters();
  }

  
  public double getTheta0() {
    return theta0;
  }

  
  public void setTheta0(double theta0) {
    this.theta0 = theta0;
    calcImportantParameters();
  }

  
  /**
   * This script sets the end point and then suitably changes the ending thetas accordingly.
   * 
   * @param end 
   */
  @Override
  public void setEnd(double[] end) {
    // short circuit out of this recalculation if the center isn't yet defined, or if the end doesn't actually move
    if ((end==null) || (center==null) || (VecMath.equal2D(end, getEnd(), Constants.eps))) {
      return;
    }
    
    // adjust the theta that goes with the end point and then set the end point
    try {
      // finally set the end point
      theta = calcAngularExtentTo(end);
      // super.setEnd is used so that this override is not re-entered.
      super.setEnd(end);
      
      // now we can set other values that depend on center, theta0, etc.
      if (getStart() != null) {
        calcFullArc();
        calcParametricAngles();
        calcMidPoint();
      }
    } catch (PointNotOnPathSegmentException ex) {
      // no point not on this segment can be set as the end point of this segment (if it is set, nothing happens)
    }
  }
  

  /**
   * Set the start point first and then adjust the theta0 that goes with the start point and based on the end point.
   * 
   * @param start 
   */
  @Override
  public void setStart(double[] start) {
    // short circuit out of this recalculation if the center isn't yet defined, or if the start doesn't actually move
    if ((start==null) || (center==null) || (VecMath.equal2D(start, getStart(), Constants.eps))) { 
      return;
    }
    
    try {
      // first set the start point
      super.setStart(start);
      
      // measure CCW (because we want theta to go CCW, this allows us theta to be negative)
      double[] s = VecMath.subtract(start, center);
      // theta0 is stored relative to the ellipse axis, so phi is subtracted from the polar angle
      // of the start point. The result may fall outside [0, 2PI).
      theta0 = Conversions.mod2Pi(VecMath.angle2DRadians(s), true) - phi;
      
      // adjust the angular extent to reach the existing end point
      if (getEnd() != null) {
        // isOnPathSegment still uses the old theta0 bounds and the new start, so an off-arc end
        // throws here and skips the recalculation.
        theta = calcAngularExtent(start, getEnd());
      
        // now we can set other values that depend on center, theta0, etc.
        calcFullArc();
        calcParametricAngles();
        calcMidPoint();
      }
    } catch (PointNotOnPathSegmentException ex) {
      // no point not on this segment can be set as the start point of this segment (if it is set, nothing happens)
    }
  }


  /**
   * constructor: makes an elliptic arc segment from the center, the major and minor radii, the starting 
   * angle, the angular extent and the rotation of the ellipse.
   * 
   * @param center
   * @param majorRad
   * @param minorRad
   * @param theta0
   * @param theta
   * @param phi 
   */
  public EllipticArcSegmentAbsolute(double[] center, Double majorRad, Double minorRad, double theta0, double theta, double phi) {
    this.center = center;
    this.majorRad = majorRad;
    this.minorRad = minorRad;
    this.theta0 = theta0;
    this.theta = theta;
    this.phi = phi;
    
    this.ellipticArcSegment = null;
    
    calcImportantParameters();
  }

  
  public EllipticArcSegmentAbsolute(double[] center, Double majorRad, Double minorRad, double theta0, double theta, double phi, SEG_TYPE segType) {
    this.center = center;
    this.majorRad = majorRad;
    this.minorRad = minorRad;
    this.theta0 = theta0;
    this.theta = theta;
    this.phi = phi;
    
    this.ellipticArcSegment = null;
    this.segType = segType;
    
    calcImportantParameters();
  }

  
  /**
   * constructor: make an absolute ellipse arc segment from a relative ellipse arc segment
   * 
   * @param parent
   */
  public EllipticArcSegmentAbsolute(EllipticArcSegment parent) {
    super(parent);
    
    this.ellipticArcSegment = (EllipticArcSegment) parent.copy();
    this.ellipticArcSegment.setParent(parent.getParent());
    
    this.center = parent.fromSegmentLocalCoords(parent.getCenter());    // possibly flip the center
    
    this.majorRad = parent.getMajorRad();
    this.minorRad = parent.getMinorRad();
    
    this.setFullArc(parent.isFullArc());

    // then set the rest of the important arc description variables
    setThetasRelativeToParent();
    calcParametricAngles();
    calcMidPoint();
  }

  
  /**
   * copy constructor
   * 
   * @param ellipticArcSegmentAbsolute
   */
  public EllipticArcSegmentAbsolute(EllipticArcSegmentAbsolute ellipticArcSegmentAbsolute) {
    super(ellipticArcSegmentAbsolute);
    this.center = ellipticArcSegmentAbsolute.getCenter();
    this.majorRad = ellipticArcSegmentAbsolute.getMajorRad();
    this.minorRad = ellipticArcSegmentAbsolute.getMinorRad();
    this.phi = ellipticArcSegmentAbsolute.getPhi();
    this.theta0 = ellipticArcSegmentAbsolute.getTheta0();
    this.theta = ellipticArcSegmentAbsolute.getTheta();
    this.t0 = ellipticArcSegmentAbsolute.getT0();
    this.t1 = ellipticArcSegmentAbsolute.getT1();

    calcFullArc();
    
    calcMidPoint();
  }

  
  /**
   * sets all of the important parameters about this elliptic arc segment
   */
  private void calcImportantParameters() {
    calcFullArc();
    calcParametricAngles();
    calcEndPointsQuietly();
    calcMidPoint();
  }


  /**
   * determines whether or not this arc uses the whole elliptical perimeter
   */
  private void calcFullArc() {
    // test whether theta is a whole multiple of 2PI
    if (ScalarMath.isZero(Conversions.mod2Pi(theta))) {
      fullArc = true;
    } else {
      fullArc = false;
    }
  }

  
  
  /**
   * set phi, theta0, and theta relative to the parent (fix these if there is
   * a mirror or vertical flip
   */
  private void setThetasRelativeToParent() {
    phi = getParent().getPhi();
    theta0 = getParent().getTheta0();
    theta = getParent().getTheta();
    
    // now fix these based on the path object and attachment (mirror line or attachment rotation)
    if ((getParent() != null) && (getParent().getParent() != null)) {
      PathObject parent = getParent().getParent();
      
      if (parent.getAttach2D() != null) {
        Attachment2D a = parent.getAttach2D();
        phi = a.getDRotCCWInParent_Radians(phi);
        theta0 = a.applyScalesToAngle_Radians(theta0);
        theta = a.applyScalesToAngle_Radians(theta);
        
        // a full arc must keep a full turn of extent
        if (ScalarMath.isZero(theta) && fullArc) {
          theta = TWO_PI;        
        }
      }
    }
  } 

      
  /**
   * Calculate the parametric angle parameters (t0 and t1) from the polar angle parameters
   * (theta0 and theta).  We correct the the two parametric angles (t0, t1) so that they are 
   * looped correctly.  For example, in order to have a clockwise loop through an approximate 
   * dog leg arc (in which theta0 > 2PI or theta0 < 0) the parametric angles should both be 
   * between 0 and 2PI and cause a cw loop where t1 < t0.  In other words t0 = 2PI-0.2 and t1 = 0.1
   * represents a cw dogleg arc.
   */
  private void calcParametricAngles() {   
    // Must run after theta0, theta and both radii are set, because toParametric reads majorRad and
    // minorRad.
    t0 = toParametric(theta0);
    t1 = toParametric(theta0 + theta);
    correctParametricAngles();
  }
  
  
  private double toParametric(double angle) {
    // Maps a polar angle to the parametric angle t with tan t = (a/b)·tan(angle), keeping the
    // quadrant through atan2. Example: a=2, b=1, angle=45° gives t = atan2(2·0.707, 0.707) ≈
    // 63.4°. The result is in (-PI, PI], so callers must unwrap it.
    return Math.atan2(majorRad*Math.sin(angle), minorRad*Math.cos(angle));  // converting from a circle to an ellipse		
  }
  
  
  private double fromParametric(double t) {
    // Inverse of toParametric: tan(angle) = (b/a)·tan t. With a=2, b=1, t≈63.4° it returns 45°.
    return Math.atan2(minorRad*Math.sin(t), majorRad*Math.cos(t));  // converting from an ellipse to a circle		
  }

  
  /**
   * correct the parametric angles, t0 and t1
   */
  private void correctParametricAngles() {
    if (isCCW()) {
      while(t0 < 0.0) {
        t0 += TWO_PI;
      }
      // Both loops add or subtract whole turns, so a NaN from a null radius or a NaN angle would
      // spin forever.
      while(t1 < t0) {
          t1 += TWO_PI;
      }
      while(t1 > t0 + TWO_PI) {
        t1 -= TWO_PI;
      }
    } else {
      while(t1 < 0.0) {
        t1 += TWO_PI;
      }
      while(t0 < t1) {
          t0 += TWO_PI;
      }
      while(t0 > t1 + TWO_PI) {
        // In the CW branch this loop lowers t1 rather than t0, so t1 can drop back below zero
        // while t0 stays above t1+2PI, and the loop never ends.
        t1 -= TWO_PI;
      }
    }
    // Equal parametric angles mean either zero extent or a full turn. Here they are opened up to a
    // full 2PI in the direction of theta, so a full arc does not draw as a point.
    if (ScalarMath.equalAsPrimitives(t0, t1)) {
      t1 += (theta >= 0.0 ? TWO_PI : -TWO_PI);
    }    
  }
  
  
  /**
   * performs the parametric version of the ellipse equation with the input parametric angle.  This is not the polar angle!
   * 
   * @param t
   * @return 
   */
  private double[] calcPointAtParametricAngle(double t) {
    double a = this.majorRad, b = this.minorRad;
    double h = this.center[0], k = this.center[1];
    double cost = Math.cos(t), sint = Math.sin(t);
    double x,y;
    
		if (ScalarMath.equalAsPrimitives(phi, 0.0)) {
			x = h + a*cost;
			y = k + b*sint;
		} else {
			double cosphi = Math.cos(phi), sinphi = Math.sin(phi);
			x = h + a*cosphi*cost - b*sinphi*sint;
			y = k + a*sinphi*cost + b*cosphi*sint;
		}
    
    return new double[] {x, y};
  }
  

  /**
   * Because the polar theta parameters and the parametric theta parameters are so different, we need 
   * to calculate the point in the parametric plane and then reverse it to cartesian coordinates
   * 
   * @param angle
   * @return 
   */
  private double[] calcPointAtPolarAngle(double angle) {
    double t = toParametric(angle);
    return calcPointAtParametricAngle(t);
  }


  /**
   * set the end points from the cached thetas, center, major and minor
   */
  private void calcEndPoints() {
    // Endpoints are cleared first so that setStart/setEnd do not short-circuit on equality with
    // stale points. setEnd then rederives theta from the new end point.
    this.clearEndPoints();
    this.setStart(calcPointAtParametricAngle(t0));
    this.setEnd(calcPointAtParametricAngle(t1));
  }


  /**
   * Writes the endpoints through super, bypassing the theta re-derivation in setStart/setEnd. Use
   * this whenever theta0/theta are already authoritative.
   */
  private void calcEndPointsQuietly() {
    super.setStart(calcPointAtParametricAngle(t0));
    super.setEnd(calcPointAtParametricAngle(t1));
  }


  /**
   * set the mid point from the cached thetas, center, major and minor
   */
  private void calcMidPoint() {
    // The midpoint is taken at the mean parametric angle, not the mean polar angle. It is
    // therefore the midpoint in t, which is not the arc-length midpoint on an ellipse.
    double midTheta = 0.5*(t0 + t1);
    this.setMid(calcPointAtParametricAngle(midTheta));
  }
  

  /**
   * returns true for a counter-clockwise segment (theta>=0), or false for a clockwise segment (theta<0)
   *   
   * @return 
   */
  public boolean isCCW() {
    return theta>=0.0;
  }
  

  /**
   * get the three evenly spaced points between the start and end of this arc
   *
   * @return
   */
  public List<double[]> getCharacterizingMidPoints() {
    List<double[]> points = new ArrayList<double[]>();
    
    double delta = theta/4.0;
    double angle = theta0+delta;
    double t = toParametric(angle);
    for(int i=0; i<3; i++) {
      points.add(calcPointAtParametricAngle(t));
      angle = angle + delta;
      t = toParametric(angle);
    }

    return points;
  }
  
  
  /**
   * get the characterizing points: start, the three mid points, end.
   * 
   * @return ArrayList of double[] 
   */
  public List<double[]> getCharacterizingPoints() {
    List<double[]> points = new ArrayList<double[]>();
    points.add(getStart());
    points.addAll(getCharacterizingMidPoints());
    points.add(getEnd());
    
    return points;
  }
  
  
  /**
   * This method returns the angular extent between the two input points, measured about the center in the 
   * direction of this arc.
   * 
   * @param v1 a point that must be on the elliptic arc segment
   * @param v2 a point that must be on the elliptic arc segment
   * @throws PointNotOnPathSegmentException if either input vector is not actually on this elliptic arc segment.
   * @return angular extent between the two input vectors.
   */
  public double calcAngularExtent(double[] v1, double[] v2) throws PointNotOnPathSegmentException {
    if (!(isOnPathSegment(v1) && isOnPathSegment(v2))) {
      throw new PointNotOnPathSegmentException("Cannot calculate angular extent to a point NOT on this elliptic arc segment.");
    }
    
    v1 = VecMath.subtract(v1,center);
    v2 = VecMath.subtract(v2, center);
    // The direction of measurement follows the sign of theta. Zero theta counts as CCW.
    return VecMath.angularExtent(v1, v2, ScalarMath.isNonNegative(theta));
  }
  
  
  /**
   * This method determines how the input actual point is compared to the start point and which direction we are 
   * rotating towards (counter-clockwise (CCW) or clockwise, this has nothing to do with pointing towards the 
   * end and may be counter intuitive in certain cases!).
   * 
   * @param v, needs to be a point that is actually on this elliptic arc segment
   * @throws PointNotOnPathSegmentException
   * @return angular extent of this elliptic arc segment up to the input vector
   */
  public double calcAngularExtentTo(double[] v) throws PointNotOnPathSegmentException {
    if (!isOnPathSegment(v)) {
      throw new PointNotOnPathSegmentException("Cannot calculate angular extent to a point NOT on this elliptic arc segment.");
    }
    
    double angle;
    if (VecMath.equal2D(v, getEnd())) {
      // special case (avoids a point right on the positive x axis creating a theta parameter of 0 and not 2*PI).
      angle = theta0 + phi + theta;
    } else {    // normal case
      v = VecMath.subtract(v,center);
      // atan2 gives the polar angle including phi. theta0+phi is therefore used as the reference
      // in the next line.
      angle = Conversions.mod2Pi(Math.atan2(v[1], v[0]), true);
    }
    
    angle = VecMath.angularExtent(theta0+phi, angle, ScalarMath.isNonNegative(theta));

    // a near-zero extent on a full arc means a full turn
    if (ScalarMath.isZero(angle, 0.0000000001) && isFullArc()) {
      return TWO_PI;
    } else {
      return angle;
    }
  }
  

  @Override
  /**
   * is intersection along a boundary between two segments.  For instance in 2D intersections in 2D without segment 
   * breaking or best fit, you may have three valid intersection points, but only two of those are actually intersections 
   * with the two different segments (the third is along a line shared between the two different segments).
   * 
   * @param that the other path segment which may or may not overlap along a line with this path segment
   * @return List<double[]> with the points at the overlap boundary (empty if that is not an elliptic arc segment)
   */
  public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
    List<double[]> intersectionPoints = new ArrayList<double[]>();
    
    if (!(that instanceof EllipticArcSegmentAbsolute)) {    // that is NOT an elliptic arc segment
      return intersectionPoints;
    }
    
    EllipticArcSegmentAbsolute other = (EllipticArcSegmentAbsolute) that;
    
    double[] s1 = getStart();
    double[] e1 = getEnd();
    double[] s2 = other.getStart();
    double[] e2 = other.getEnd();

    // A full arc covers the whole ellipse, so the overlap is bounded by the endpoints of the
    // partial arc, or by this arc's own endpoints when both arcs are full.
    if (isFullArc()) {    // this is a full arc
      if (other.isFullArc()) {    // both are full arcs, use this start and end
        addToIntersectionLists(other, intersectionPoints, s1);
        addToIntersectionLists(other, intersectionPoints, e1);
      } else {
        addToIntersectionLists(other, intersectionPoints, s2);
        addToIntersectionLists(other, intersectionPoints, e2);
      }
      return intersectionPoints;
      
    } else if (other.isFullArc()) {    // other elliptic arc segment is a full arc
      addToIntersectionLists(other, intersectionPoints, s1);
      addToIntersectionLists(other, intersectionPoints, e1);
      return intersectionPoints;
    }
    
    // Containment is checked before single-endpoint overlap so that a contained arc yields exactly
    // its two endpoints.
    if (isOnPathSegment(s2) && isOnPathSegment(e2)) {   // that arc segment lies entirely on this arc segment
      addToIntersectionLists(other, intersectionPoints, s2);
      addToIntersectionLists(other, intersectionPoints, e2);
      return intersectionPoints;
    } else if ( other.isOnPathSegment(s1) && other.isOnPathSegment(e1) ) {   // this arc segment lies entirely on that arc segment
      addToIntersectionLists(other, intersectionPoints, s1);
      addToIntersectionLists(other, intersectionPoints, e1);
      return intersectionPoints;
    }
    
    if (isOnPathSegment(s2)) {    // that start is on this arc segment
      addToIntersectionLists(other, intersectionPoints, s2);
    }
    if (isOnPathSegment(e2)) {    // that end is on this arc segment
      addToIntersectionLists(other, intersectionPoints, e2);
    }

    if (other.isOnPathSegment(s1)) {    // this start is on that arc segment
      addToIntersectionLists(other, intersectionPoints, s1);
    }
    if (other.isOnPathSegment(e1)) {    // this end is on that arc segment
      addToIntersectionLists(other, intersectionPoints, e1);
    }
    
    return intersectionPoints;
  }
  

  @Override
  /**
   * This function breaks a path segment into various sub segments at the intersections points.
   * This is used for creating closed area path objects from an assortment of path objects.
   * 
   * @param intersections
   * @return SegmentInfo holding the segments to replace this back in the line of PathSegment
   */
  public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
    SegmentInfo retInfo = new SegmentInfo();
    
    if (intersections.size() > 0) {
      // set up variables specific to this ellipse coming in
      double[] c = getCenter();
      double a = getMajorRad();
      double b = getMinorRad();
      
      try { 
        // sort the intersections from beginning to end along the path
        Collections.sort(intersections, new SortByVectorMagnitudeOnEllipticArc(this));

        // make the first section (from this beginning point to the first intersection point in the list
        double angStart = theta0;
        double angExtent = 0.0;
        // When the first intersection is the start point, no zero-length piece is emitted and
        // angExtent stays 0.
        if (!VecMath.equal2D(getStart(), intersections.get(0))) {
          angExtent = calcAngularExtentTo(intersections.get(0));
          retInfo.addSegment(new EllipticArcSegmentAbsolute(c, a, b, theta0, angExtent, phi));
        }
        angStart += angExtent;

        // make the middle section (list.size() - 1 segments)
        for(int i=0; i<intersections.size()-1; i++) {
          if (!VecMath.equal2D(intersections.get(i), intersections.get(i+1))) {
            // angExtent is 0 only when the first intersection coincided with the start. The offset
            // to intersection i is then added here.
            if (ScalarMath.isZero(angExtent)) {   // last one was zero-length (avoid having to do this if segment was included in retList)
              angStart += calcAngularExtentTo(intersections.get(i));
            }
            angExtent = calcAngularExtent(intersections.get(i), intersections.get(i+1));
            retInfo.addSegment(new EllipticArcSegmentAbsolute(c, a, b, angStart, angExtent, phi));
            angStart += angExtent;
          } 
        }

        // make the last section (from last intersection point to path object end point)
        int idx = intersections.size()-1;
        if (!VecMath.equal2D(intersections.get(idx), getEnd())) {
          angExtent = calcAngularExtent(intersections.get(idx), getEnd());
          retInfo.addSegment(new EllipticArcSegmentAbsolute(c, a, b, angStart, angExtent, phi));
        }
      } catch (PointNotOnPathSegmentException ex) {
        Logger.getInstance().addEntry("debug", "Ah! For some reason an intersection that was on the segment is no longer!");
      }        
    } else {    // no intersections, just put this back as only segment
      retInfo.addSegment(this);
    }
    
    return retInfo;
  }
  

  @Override
  /**
   * This function returns the segments between the break points in this path segment which are the intersections list.
   * This is used for getting all of the intersections except for the first and last.  If there are no intersections 
   * (other than start or end) then the full state is returned as a single-element ArrayList.
   * 
   * @param intersections
   * @return List<PathSegmentAbsolute>
   */
  public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
    List<PathSegmentAbsolute> segments = new ArrayList<PathSegmentAbsolute>();
    
    if (intersections.size() > 0) {
      // set up variables specific to this ellipse coming in
      double[] c = getCenter();
      double a = getMajorRad();
      double b = getMinorRad();
      
      // sort intersections defining begin, middle and end
      Collections.sort(intersections, new SortByVectorMagnitudeOnEllipticArc(this));

      try {
        // begin at position of first intersection to final intersection
        double angStart = theta0 + calcAngularExtentTo(intersections.get(0));
        // Coincident neighbouring points are skipped, so duplicate intersections yield no
        // zero-length segments.
        for(int i=0; i<intersections.size()-1; i++) {
          if (!VecMath.equal2D(intersections.get(i), intersections.get(i+1))) {
            double angExtent = calcAngularExtent(intersections.get(i), intersections.get(i+1));
            segments.add(new EllipticArcSegmentAbsolute(c, a, b, angStart, angExtent, phi));
            angStart += angExtent;
          } 
        }
      } catch (PointNotOnPathSegmentException ex) {
        Logger.getInstance().addEntry("debug", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "Ah! For some reason an intersection that was on the segment is no longer!");
      }
    } else {    // no intersections, just return this
      segments.add(this); 
    }
    
    return segments;
  }
  

  /**
   * This method calculates the conic to which this arc adheres
   * @return 
   */
  public NondegenerateConic makeConic() {
    // phi of exactly zero uses the axis-aligned ellipse. Otherwise the rotated form is used.
    return ScalarMath.isZero(phi) ? 
            new Ellipse(majorRad, minorRad, center) : 
            new Ellipse(majorRad, minorRad, phi, center);
  }
  
  
  @Override
  public void recalcMid() {
    calcMidPoint();
  }
  
  
  /**
  *
  * make a copy of this EllipticArcSegmentAbsolute
  *
  * @return a new EllipticArcSegmentAbsolute that is equivalent to this one
  */
  @Override
  public EllipticArcSegmentAbsolute copy() {
    return new EllipticArcSegmentAbsolute(this);
  }

  
  @Override
  public void translateBy(double[] v) {
    this.center = VecMath.add(center, v);
    calcEndPointsQuietly();
    calcMidPoint();
  }


  @Override
  public boolean canCombineWith(PathSegmentAbsolute other) {
    return false; // don't combine elliptic arc segments
  }
  

  @Override
  public boolean canCombineWith(PathSegmentAbsolute other, double tolerance) {
    return false; // don't combine elliptic arc segments
  }
  
  
  @Override
  public boolean approxEquals(PathSegmentAbsolute that, double tolerance) {
    if (!super.approxEquals(that, tolerance)) {
      return false;
    }
    
    // Safe only because super.approxEquals is expected to reject other segment types first.
    EllipticArcSegmentAbsolute arc = (EllipticArcSegmentAbsolute) that;
    return VecMath.equalLists2D(getCharacterizingPoints(), arc.getCharacterizingPoints(), tolerance);
  }
  
  
  @Override
  public boolean approxSame(PathSegmentAbsolute that, double tolerance) {
    // Same as approxEquals, and a non-elliptic argument gives false.
    return approxEquals(that, tolerance);
  }
  
  
  @Override
  /**
   * apply the inverse transform to this position segment using the input list of transformations
   * used for transforming 2D shape with 3D transformations and pulling out 3d shapes from them
   *
   * @param transforms the full list of transforms used in the apply
   */
  public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
    // The axis vectors are taken as absolute endpoint positions so they transform like points. The
    // new center is then subtracted back out to get the radii.
    double[] majorAxisVector = getMajorAxisVector();
    double[] minorAxisVector = getMinorAxisVector();

    // perform the mapping to the 2D XY plane
    center = Arrays.copyOf(VecMath.applyInverseTransformsToVector(transforms, center), 2);
    majorAxisVector = VecMath.applyInverseTransformsToVector(transforms, majorAxisVector);
    majorAxisVector = Arrays.copyOf(majorAxisVector, 2);
    majorAxisVector = VecMath.subtract(majorAxisVector, center);
    majorRad = VecMath.magnitude(majorAxisVector);
    minorAxisVector = VecMath.applyInverseTransformsToVector(transforms, minorAxisVector);
    minorAxisVector = Arrays.copyOf(minorAxisVector, 2);
    minorAxisVector = VecMath.subtract(minorAxisVector, center);
    minorRad = VecMath.magnitude(minorAxisVector);

    // Must precede calcParametricAngles, since phi, theta0 and theta feed t0 and t1.
    applyInverseTransformsToThetas(transforms);
        
    // reset all other aspects of the path segment
    calcParametricAngles();
    calcEndPointsQuietly();
    calcMidPoint();
  }


  @Override
  /**
   * apply the 3D transforms (as lists of individual transforms from the subD triangulation) to this path segment.
   * This is the heart of mapping 2D drawings onto 3D shapes, and pulling/folding 3D shapes from 2D drawings.
   * 
   * @param transforms List of individual transformations from the entire 3D transfrom list used in mapping 
   */
  public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
    double[] majorAxisVector = getMajorAxisVector();
    double[] minorAxisVector = getMinorAxisVector();

    // perform the mapping to the 2D XY plane
    center = Arrays.copyOf(VecMath.applyTransformsToVector(transforms, center), 2);
    majorAxisVector = VecMath.applyTransformsToVector(transforms, majorAxisVector);
    majorAxisVector = Arrays.copyOf(majorAxisVector, 2);
    majorAxisVector = VecMath.subtract(majorAxisVector, center);
    majorRad = VecMath.magnitude(majorAxisVector);
    minorAxisVector = VecMath.applyTransformsToVector(transforms, minorAxisVector);
    minorAxisVector = Arrays.copyOf(minorAxisVector, 2);
    minorAxisVector = VecMath.subtract(minorAxisVector, center);
    minorRad = VecMath.magnitude(minorAxisVector);

    applyTransformsToThetas(transforms);

    // reset all other aspects of the path segment
    calcParametricAngles();
    calcEndPointsQuietly();
    calcMidPoint();
  }


  /**
   * get the major axis vector
   * 
   * @return 
   */
  private double[] getMajorAxisVector() {
    return VecMath.add(VecMath.apply2DRotationRadians(phi, new double[]{majorRad, 0.0}), center);
  }

  
  /**
   * get the minor axis vector
   * 
   * @return 
   */
  private double[] getMinorAxisVector() {
    return VecMath.add(VecMath.apply2DRotationRadians(phi, new double[]{0.0, minorRad}), center);
  }

  
  /**
   * apply the transforms to the thetas
   * 
   * @param transforms 
   */
  private void applyTransformsToThetas(List<? extends Transform3D> transforms) {
    for(Transform3D transform : transforms) {
      if (transform instanceof Rotation3D) {    // apply rotation to the ellipse properties
        
        Rotation3D rotation = (Rotation3D) transform;
        
        // do something only if the normal to the rotation is 001 "positive z rotating"
        if (VecMath.eq(rotation.getNormal(), new double[]{0, 0, 1})) {    
          // getRotation is in degrees and is converted to radians here.
          this.phi += Math.toRadians(rotation.getRotation());      // this is positive, so it CCW rotation
        }

      } else if (transform instanceof Scale3D) {    // negative scale factors reflect the angles
        
        Scale3D scale = (Scale3D) transform;
        double[] scaleFactors = scale.getScaleFactors();
        double sx = scaleFactors[0];
        double sy = scaleFactors[1];

        // A negative scale mirrors the shape and reverses orientation. Thetas change, but radii
        // keep their magnitude because the radii above come from vector lengths.
        if (sx<0.0) {    // x negative scale factor
          applyReflectXToThetas();
        }
        if (sy<0.0) {    // y negative scale factor
          applyReflectYToThetas();
        }
      }
    }
  }
  
  
  /**
   * apply the inverse transform to the thetas (starting and extent)
   * used for transforming 2D shape with 3D transformations and pulling out 3d shapes from them
   *
   * @param transforms the full list of transforms used in the apply
   */
  private void applyInverseTransformsToThetas(List<? extends Transform3D> transforms) {
    for(Transform3D transform : transforms) {
      if (transform instanceof Rotation3D) {    // apply rotation to the ellipse properties
        
        Rotation3D rotation = (Rotation3D) transform;
        
        // do something only if the normal to the rotation is 001 "positive z rotating"
        if (VecMath.eq(rotation.getNormal(), new double[]{0, 0, 1})) {    
          this.phi -= Math.toRadians(rotation.getRotation());      // undo the CCW rotation
        }
        
      } else if (transform instanceof Scale3D) {    // negative scale factors reflect the angles
        
        Scale3D scale = (Scale3D) transform;
        double[] scaleFactors = scale.getScaleFactors();
        double sx = scaleFactors[0];
        double sy = scaleFactors[1];

        if (sx<0.0) {        // x negative scale factor
          applyReflectXToThetas();
        }
        if (sy<0.0) {        // y negative scale factor
          applyReflectYToThetas();
        }
      }
    }
  }
  

  @Override
  public void reflectX() {
    this.center = new double[] {-this.center[0], this.center[1]};
    applyReflectXToThetas();
    // The parametric angles are rebuilt from the new thetas, but the endpoints and midpoint are
    // mirrored directly and not recomputed from t0/t1.
    calcParametricAngles();
    applyReflectXToEndPoints();
    applyReflectXToMidPoint();
  }


  /**
   * apply reflection in the X
   */
  private void applyReflectXToThetas() {
    // reflect the rotation angle of the major axis
    this.phi = PI - this.phi;

    // flip the directions of angles
    this.theta0 *= -1.0;
    this.theta *= -1.0;
  }
  
  
  /**
   * apply reflect in the x to the end points
   */
  private void applyReflectXToEndPoints() {
    // set the end points according to the reflect in X
    double[] s = getStart(); double[] e = getEnd();
    super.setStart(new double[] {-s[0], s[1]});
    super.setEnd(new double[] {-e[0], e[1]});
  }
  
  
  /**
   * apply reflect in the X to the mid point
   */
  private void applyReflectXToMidPoint() {
    // set the mid point according to the reflect in X
    double[] m = getMid();
    setMid(new double[] {-m[0], m[1]});
  }
  

  @Override
  public void reflectY() {
    this.center = new double[] {this.center[0], -this.center[1]};
    applyReflectYToThetas();
    calcParametricAngles();
    applyReflectYToEndPoints();
    applyReflectYToMidPoint();
  }


  /**
   * apply reflection in the Y
   */
  private void applyReflectYToThetas() {
    // reflect the rotation angle of the major axis
    this.phi *= -1.0;

    // flip the directions of angles
    this.theta0 *= -1.0;
    this.theta *= -1.0;
  }


  /**
   * apply reflect in the Y to the end points
   */
  private void applyReflectYToEndPoints() {
    // set the end points according to the reflect in Y
    double[] s = getStart(); double[] e = getEnd();
    super.setStart(new double[] {s[0], -s[1]});
    super.setEnd(new double[] {e[0], -e[1]});
  }


  /**
   * apply reflect in the Y to the mid point
   */
  private void applyReflectYToMidPoint() {
    // set the mid point according to the reflect in Y
    double[] m = getMid();
    setMid(new double[] {m[0], -m[1]});
  }
  


  @Override
  public void reflectAboutLine(LineSegmentAbsolute line) {
    // The center and the major axis end point are reflected, and phi follows the reflected axis.
    double[] majorAxisPt = LinearTransformations.reflectPtAboutLine(line, getMajorAxisVector());
    this.center = LinearTransformations.reflectPtAboutLine(line, center);
    double[] axis = VecMath.subtract(majorAxisPt, center);
    this.phi = Math.atan2(axis[1], axis[0]);

    // flip the directions of angles
    this.theta0 *= -1.0;
    this.theta *= -1.0;
    
    calcParametricAngles();

    // reflect the two end points and the mid point
    setStart(LinearTransformations.reflectPtAboutLine(line, start));
    setEnd(LinearTransformations.reflectPtAboutLine(line, end));
    setMid(LinearTransformations.reflectPtAboutLine(line, getMid()));
  }

 
  /**
   * area under the elliptic arc formula dA = 0.5(xdy - ydx) referenced at the origin.  This is translated 
   * when added into the FaceCompositePath which has a different origin and where the polygon is closed so 
   * that the origin is correctly taken out.
   * @return total area contribution to add to the FaceCompositePath total area
   */
  public double areaContribution() {
    double a = this.majorRad, b = this.minorRad;
    
    // A full ellipse encloses PI·a·b, and the sign follows the orientation.
    if (this.isFullArc()) {   // this is a full arc
      double A = PI*a*b;
      return ScalarMath.isNonNegative(this.theta) ? A : -A;
    }
    
    double h  = this.center[0], k = this.center[1];
    // Closed form of 0.5∮(x dy − y dx) over x = h + a·cosφ·cos t − b·sinφ·sin t, y = k +
    // a·sinφ·cos t + b·cosφ·sin t. The integrand reduces to a·b + c1·sin t + c2·cos t. Check:
    // h=k=0 and t1−t0=2PI give PI·a·b.
    double c0 = a*b;
    double c1 = a*(k*Math.cos(phi) - h*Math.sin(phi));
    double c2 = b*(h*Math.cos(phi) + k*Math.sin(phi));
    
    // integral at this point, from t0 to t1
    double I0 = c0*(t1-t0);
    double I1 = c1*((Math.cos(t0) - Math.cos(t1)));
    double I2 = c2*((Math.sin(t1) - Math.sin(t0)));
    
    return 0.5*(I0 + I1 + I2);
  }
  


  /**
   * make the relative EllipticArcSegment version of this EllipticArcSegmentAbsolute
   * 
   * @return 
   */
  public EllipticArcSegment makeRelativeSegment(Parser parser) {
    if ((getStart() == null) || (getEnd() == null) || (center == null) || (majorRad == null) || (minorRad == null)) {
      return new EllipticArcSegment();
    } else {
      EllipticArcSegment arc = new EllipticArcSegment(this, parser);
      if (getSegType() != null) {
        arc.setSegType(getSegType());
      }
      return arc;
    }
  }


  /**
   * get the tangent line at the specified point
   * 
   * @param pt the location along the path segment that you want the tangent line at
   * @return the tangent line.
   */
  public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
    
    if (!isOnPathSegment(pt)) {
      throw new PointNotOnPathSegmentException("Cannot find tangent line at a point not on this elliptic arc segment");
    }
    
    // the second point is one tangent vector away from the given point
    double[] e = VecMath.add(pt, getTangentVec(pt));
    
    return new LineSegmentAbsolute(pt, e);    
  }
  
  
  /**
   * Get the slope of the tangent at a given point.
   * 
   * @param pt
   * @return 
   */
  public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
    if (!isOnPathSegment(pt)) {
      throw new PointNotOnPathSegmentException("Cannot find tangent slope at a point not on this elliptic arc segment");
    }
    return getTangentLine(pt).slope();
  }

  
  /**
   * get the vector along the tangent at a given point
   * 
   * @param pt
   * @return 
   */
  public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
    if (!isOnPathSegment(pt)) {
      throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this elliptic arc segment");
    }
    
    double[] normal = getGradientVec(pt);
    normal = VecMath.normalize(normal);
    
    double[] tangent;
    // The normal is rotated +90° for CCW and −90° for CW, giving a unit tangent that points along
    // the arc direction.
    if (isCCW()) {
      tangent = VecMath.apply2DRotationDegrees(90.0, normal);
    } else {
      tangent = VecMath.apply2DRotationDegrees(-90.0, normal);
    }
    
    return tangent;    
  }
  
  
  /**
   * get the gradient vector at a given point
   * 
   * @param pt
   * @return 
   */
  public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
    try {
      // The gradient is taken on an origin-centred copy, so the point is shifted by −center first.
      Ellipse c = new Ellipse(majorRad, minorRad, phi, 0.0, 0.0);
      
      // recenter and then find the gradient at the given point on the origin-centered ellipse
      pt = VecMath.subtract(pt, center);
      double x0 = pt[0];
      double y0 = pt[1];
      return c.getGradientVec(x0, y0);
    } catch (PointNotOnConicException ex) {
      throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this elliptic arc segment", ex);
    }      
  }
  
  
  /**
   * get a point along the length of this path segment
   * 
   * @param d
   * @return
   */
  public double[] getPointAlongSegment(double d) {
    // d is treated as a polar angle relative to the ellipse axis, not as a length.
    return calcPointAtPolarAngle(d);
  }
  
  
  /**
   * test if this point is on this path segment or not
   *
   * @param point a point that is assumed to be on the plane that is defined by this segment
   * @return true if it is in the boundaries of the elliptic arc segment
   */
  @Override
  public boolean isOnPathSegment(double[] point) {
    // Copies to 2D so that a 3D point is tested only by x and y, without changing the caller's
    // array.
    point = Arrays.copyOf(point, 2);  // enforce this is a 2D point
   
    // An endpoint match in super is accepted even if the conic test fails on rounding. The angular
    // bounds include phi because the tested vector is in world orientation.
    return  super.isOnPathSegment(point) || 
            (  makeConic().isOnConic(point) && 
               VecMath.isBetween2DInRadians(VecMath.subtract(point, center), theta0 + phi, theta0 + theta + phi, theta >= 0.0)
            );
  }
  
  
  /**
   * test if this point is on this path segment or not
   *
   * @param point a point that is assumed to be on the plane that is defined by this segment
   * @return true if it is in the boundaries of the elliptic arc segment
   */
  @Override
  public boolean isOnPathSegment(double[] point, double tolerance) {
    point = Arrays.copyOf(point, 2);  // enforce this is a 2D point
   
    return  super.isOnPathSegment(point, tolerance) || 
            (  makeConic().isOnConic(point) && 
               VecMath.isBetween2DInRadians(VecMath.subtract(point, center), theta0 + phi, theta0 + theta + phi, theta >= 0.0)
            );
  }
  
  
  @Override
  /**
   * make a new segment like this one with the end and start points swapped so that the arc goes in the other direction
   * 
   * @return new EllipticArcSegmentAbsolute that is oriented CW (if previous was CCW) or CCW (if previous was CW)
   */
  public EllipticArcSegmentAbsolute reverse() {
    // The reversed arc starts where this one ends (theta0+theta) and sweeps −theta over the same
    // ellipse.
    EllipticArcSegmentAbsolute arc = new EllipticArcSegmentAbsolute(center, majorRad, minorRad, theta0+theta, -1.0*theta, phi, segType);
    arc.setID(id);
    arc.setViewSegType(this.viewSegType);
    // Throws NullPointerException when parentFaceReference is null.
    arc.setParentFaceReference(this.parentFaceReference.copy());
    return arc;
  }


  @Override
  /**
   * project the elliptic arc segment onto the plane
   * 
   * @param plane 
   */
  public void projectOnto(Plane plane) {
    // Only the points are projected. Radii, phi and thetas are kept, and t0/t1 are not recomputed.
    this.start = plane.projectPoint(this.start);
    this.end = plane.projectPoint(this.end);
    this.center = plane.projectPoint(center);
    calcFullArc();
    recalcMid();
    
    // Cleared so that getEllipticArcSegment rebuilds the relative form from the projected
    // geometry.
    this.ellipticArcSegment = null;    // this simply needs to be recalculated completely when needed again
  }


  /**
   * project the point onto the non-oriented subspace
   * 
   * @param subspace2D 
   */
  public void projectOntoSubspace(Subspace2D subspace2D) {
    this.start = subspace2D.projectOntoNonOrientedSubspace(this.start);
    this.end = subspace2D.projectOntoNonOrientedSubspace(this.end);
    this.center = subspace2D.projectOntoNonOrientedSubspace(center);
    calcFullArc();
    recalcMid();
    
    this.ellipticArcSegment = null;    // this simply needs to be recalculated completely when needed again
  }
  

  /**
   * the path length from the start of this segment to the given point, by numerically integrating
   * the arc length over the elliptical parameterization
   * 
   * @param pt point on the segment to which you want the length.
   * @return double length of the path to the point.  
   */
  public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
    if (!isOnPathSegment(pt)) {
      throw new PointNotOnPathSegmentException("Cannot calculate path length to (" + pt[0] + "," + pt[1] + ") as this point does not lie on this elliptic arc segment.");
    }
    
    double a = this.majorRad, b = this.minorRad;
    
		// Arc-length integrand sqrt(a²sin²t + b²cos²t), the speed of an axis-aligned ellipse in t.
		// Rotation does not change it.
		UnivariateFunction c1 = new Constant(a*a);
		UnivariateFunction c2 = new Constant(b*b);
		
		UnivariateFunction cos = new Cos();
		UnivariateFunction sin = new Sin();
		
		UnivariateFunction f1 = FunctionUtils.multiply(c1, FunctionUtils.multiply(sin, sin));
		UnivariateFunction f2 = FunctionUtils.multiply(c2, FunctionUtils.multiply(cos, cos));
		
		UnivariateFunction f = FunctionUtils.compose(new Sqrt(), FunctionUtils.add(f1, f2));
		
		SimpsonIntegrator integrator = new SimpsonIntegrator();

    // special case for the end point
    if (VecMath.equal2D(pt, this.getEnd())) {
      // The end point uses the ending parametric angle t1.
      double t = t1;
      // The end-point case uses 10000 Simpson iterations, while other points use 1000.
      return isCCW() ? integrator.integrate(10000, f, t0, t) : -integrator.integrate(10000, f, t, t0);
    } else {
      pt = VecMath.subtract(pt, this.center);
      double angle = Conversions.mod2Pi(Math.atan2(pt[1], pt[0]), true);
      double t = Conversions.mod2Pi(toParametric(angle-phi), true);
      // A point at the start angle lies at zero length.
      if (ScalarMath.equalAsPrimitives(t0, t)) {
        return 0.0;
      }

      if (isCCW()) {
        while(t0 > t) {
          t += TWO_PI;
        }
        return integrator.integrate(1000, f, t0, t);
      } else {
        while(t > t0) {
          t -= TWO_PI;
        }
        // isCCW is always false here, so this returns the negated integral: CW lengths come out
        // negative.
        return isCCW() ? integrator.integrate(1000, f, t0, t) : -integrator.integrate(1000, f, t, t0);
      }
    }
  }
  

  @Override
  public void rotate(double rot) {
    // The argument is in degrees. The center rotates about the origin.
    rot = Math.toRadians(rot);
    
    // rotate the center and the ellipse orientation
    this.center = VecMath.apply2DRotationRadians(rot, this.center);
    // setPhi rederives the endpoints and thetas from the rotated geometry.
    this.setPhi(phi + rot);
  }

  
  
  /**
   * *******************************************************************************************************************
   */
  // UnCloneable Interface Implementation
  // *******************************************************************************************************************
  /**
   * perform a shallow clone on this object returning an Object
   *
   * @return the cloned object
   * @throws CloneNotSupportedException
   */
  @Override
  public EllipticArcSegmentAbsolute clone() throws CloneNotSupportedException {
    EllipticArcSegmentAbsolute arc = (EllipticArcSegmentAbsolute) super.clone();
    if (center != null) {
      // These setters recompute the derived points on the clone. The center array itself is shared
      // with this object.
      arc.setCenter(center);
    }
    if (majorRad != null) {
      arc.setMajorRad(majorRad);
    }
    if (minorRad != null) {
      arc.setMinorRad(minorRad);
    }
    if (ellipticArcSegment != null) {
      arc.setEllipticArcSegment(ellipticArcSegment);
    }
    return arc;
  }

  
  /**
   * turns this cloned object into a live object
   *
   * @param o the Object of type T which is to replace data on this
   */
  @Override
  public void unClone(Object o) {
    super.unClone(o);
    
    assert (o instanceof EllipticArcSegmentAbsolute) : "Trying to unclone a EllipticArcSegmentAbsolute from a non-EllipticArcSegmentAbsolute";

    EllipticArcSegmentAbsolute arc = (EllipticArcSegmentAbsolute) o;
    // The arc description fields are restored from the clone.
    this.ellipticArcSegment = arc.ellipticArcSegment;
    this.center = arc.center;
    this.majorRad = arc.majorRad;
    this.minorRad = arc.minorRad;
    this.phi = arc.phi;
    this.theta0 = arc.theta0;
    this.theta = arc.theta;
    this.t0 = arc.t0;
    this.t1 = arc.t1;
  }

  
  /**
   * add this shape to a generalPath (so we can make an area or a WOB
   * @param gp GeneralPath.Double to which this will be added.
   */
  @Override
  public void addShapeToGeneralPath(Path2D.Double gp) {
    addArcToGeneralPath(gp, this.majorRad, this.minorRad, false);
  }

 
  /**
   * make an area from this arc
   * 
   * @return area representation of this arc
   */
  public Area makeArea() {
    Path2D.Double gp = new Path2D.Double();
    gp.moveTo(getStart()[0], getStart()[1]);
    addShapeToGeneralPath(gp);
    return new Area(gp);
  }


  /**
   * get the polygon path of this path segment this really is an arc with width though, so we need to calculate two
   * halves and make them
   *
   * @return
   */
  public Path2D.Double makeGeneralPath() {
    Path2D.Double gp = new Path2D.Double();

    double[] s = getStart(), c = center;
    double rx = majorRad, ry = minorRad;

    double lw = 0.5 * strokeSize;
    // The outer edge starts half the stroke width outward along the centre-to-start direction.
    // This offset scales with the distance from the centre rather than being exactly lw.
    double[] vs = VecMath.add(s, VecMath.nScale(VecMath.subtract(s, c), lw));
    gp.moveTo((float) vs[0], (float) vs[1]);

    // The outline is the outer arc forward and the inner arc back, each appended with a connecting
    // line.
    addArcToGeneralPath(gp, rx + lw, ry + lw, false);
    addArcToGeneralPath(gp, rx - lw, ry - lw, true);

    return gp;
  }


  /**
   * add an arc of the specified radius to a general path for creating weight of boundary (WOB).  This will need to be called twice - once for
   * the forward arc and once for the reverse arc.
   *
   * @param gp generalpath to which this arc should be added
   * @param rx major axis of ellipse
   * @param ry minor axis of ellipse
   * @param reverse which way is this arc going
   */
  private void addArcToGeneralPath(Path2D.Double gp, double rx, double ry, boolean reverse) {
    // create the unrotated arc
    Arc2D.Double arc = reverse ? makeUnRotatedReverseArc2D(rx, ry) : makeUnRotatedArc2D(rx, ry);
    
    // do the rotation and then add it to the general path
    Shape s = Java2DWrapper.createRotatedShape(arc, phi, arc.getCenterX(), arc.getCenterY());    
    gp.append(s, true);
  }


  /**
   * makes an unrotated Arc2D from the parametric angles t0 to t1, in the direction of this arc.
   * @param rx major axis of ellipse
   * @param ry minor axis of ellipse
   * @return Arc2D.Double
   */
  private Arc2D.Double makeUnRotatedArc2D(double rx, double ry) {
    double angleStart = Math.toDegrees(t0);
    double angleEnd = Math.toDegrees(t1);
    return makeArc2D(angleStart, angleEnd, rx, ry, isCCW());
  }
 

  /**
   * makes an unrotated reverse Arc2D from the parametric angles t1 to t0, against the direction of this arc.
   * @param rx major axis of ellipse
   * @param ry minor axis of ellipse
   * @return Arc2D.Double
   */
  private Arc2D.Double makeUnRotatedReverseArc2D(double rx, double ry) {
    double angleStart = Math.toDegrees(t1);
    double angleEnd = Math.toDegrees(t0);
    return makeArc2D(angleStart, angleEnd, rx, ry, !isCCW());
  }

  
  /**
   * make an Arc2D with the given start and end angles (degrees) around the center
   * @param angleStart
   * @param angleEnd
   * @param rx major axis of ellipse
   * @param ry minor axis of ellipse
   * @param sweepFlag 
   * @return 
   */
  private Arc2D.Double makeArc2D(double angleStart, double angleEnd, double rx, double ry, boolean sweepFlag) {
    // The extent is forced to the sign of the sweep, then reduced below one turn. A full arc is
    // restored to ±360 next, since the modulo would reduce it to 0.
    double angleExtent = VecMath.subtractDegreeThetas(angleEnd, angleStart, sweepFlag);
    if (!sweepFlag && (angleExtent>0.0)) {
      angleExtent = angleExtent - 360.0;
    } else if (sweepFlag && (angleExtent<0.0)) {
      angleExtent = angleExtent + 360.0;
    }
    angleExtent = angleExtent % 360.0;
    angleStart = angleStart % 360.0;
    
    // correct the angular extent for when this arc is a full arc
    angleExtent = fullArc ? (sweepFlag ? 360.0 : -360.0) : angleExtent;
    
    Arc2D.Double arc = new Arc2D.Double();
    
    arc.x = center[0] - rx;
    arc.y = center[1] - ry;
    arc.width = 2.0*rx;
    arc.height = 2.0*ry;
    // Arc2D angles run counter-clockwise in a y-up sense on a y-down screen, so both angles are
    // negated to match this y-up geometry.
    arc.start = -angleStart;
    arc.extent = -angleExtent;

    return arc;   
  }


  
  /**
   * produce a string containing information about this path object
   * @return 
   */
  @Override
  public String toString() {
    // Throws NullPointerException if the start, end or center is not yet set.
    String s = "  elliptic arc: s = (" + getStart()[0] + "," + getStart()[1] + "), e = (" + getEnd()[0] + "," + getEnd()[1] + "), c = (" + center[0] + "," + center[1] + "), a = " + majorRad + ", b = " + minorRad + ",  theta0 = " + theta0 + ", theta = " + theta + ", phi = " + phi;
    if (getSegType() != null) {
      s = s + "  (" + getSegType() + ")";
    }
    return s;
  }

  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
      return new EditorPropertiesPanel(1, editor);
  }

  @Override
  public boolean isLine() {
    return false;
  }


  @Override
  public void dispose() {
    if (null != this.ellipticArcSegment) {
      this.ellipticArcSegment.dispose();
  }
  }
}
