/*
 * Models an unbounded line in slope and y-intercept form, used to find where it crosses path
 * segments. Both values come either from the caller or from a LineSegmentAbsolute that induces the
 * line. makeConic converts the line into a Line conic, and each findIntersections overload
 * intersects that conic with another one. makeConic reads the inducing segment's start, so an
 * instance built from slope and intercept alone needs setInducingSegment before it is used. The
 * setters change the stored values only and never recompute them from the segment.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.IntersectionInfo;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.geom.twodimensional.Line;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class InfiniteLine implements IsConic {

  private Double slope;
  private Double yIntercept;

  /**
   * Source segment. It supplies the slope and intercept when used in the constructor, and it
   * supplies the anchor point for makeConic.
   */
  private LineSegmentAbsolute inducingSegment;

  public LineSegmentAbsolute getInducingSegment() {
    return inducingSegment;
  }

  public void setInducingSegment(LineSegmentAbsolute inducingSegment) {
    this.inducingSegment = inducingSegment;
  }

  public InfiniteLine(Double slope, Double yIntercept) {
    this.slope = slope;
    this.yIntercept = yIntercept;
  }

  public Double getSlope() {
    return slope;
  }

  public void setSlope(Double slope) {
    this.slope = slope;
  }

  public Double getyIntercept() {
    return yIntercept;
  }

  public void setyIntercept(Double yIntercept) {
    this.yIntercept = yIntercept;
  }

  private Double calcSlope() {
    return VecMath.slope(inducingSegment.getStart(), inducingSegment.getEnd());
  }

  private Double calcYIntercept() {
    return VecMath.yIntercept(slope, inducingSegment.getStart());
  }

  public InfiniteLine(LineSegmentAbsolute inducingSegment) {
    this.inducingSegment = inducingSegment;
    // The slope must be set first, because calcYIntercept reads the slope field rather than
    // recomputing it.
    slope = calcSlope();
    yIntercept = calcYIntercept();
  }

  @Override
  public Conic makeConic() {
    return new Line(slope, yIntercept, inducingSegment.getStart());
  }

  /**
   * Results from all segments are concatenated in list order, and points where two segments meet
   * can appear once for each segment.
   */
  public List<double[]> findIntersections(List<PathSegmentAbsolute> segments) {
    List<double[]> intersections = new ArrayList<double[]>();

    for (PathSegmentAbsolute segment : segments) {
      intersections.addAll(findIntersections(segment));
    }
    return intersections;
  }

  /**
   * Intersects the two conics, which are both unbounded. It then keeps only points with no NaN
   * coordinate that also lie on the bounded segment, so crossings beyond the segment's ends are
   * dropped.
   */
  public List<double[]> findIntersections(PathSegmentAbsolute segment) {

    Conic C1 = makeConic();
    Conic C2 = segment.makeConic();
    IntersectionInfo intersectionInfo = C1.findIntersections(C2);
    List<double[]> intersectionPoints = new ArrayList<double[]>();

    for (double[] intersection : intersectionInfo.getDIntersections()) {
      if (!Double.isNaN(intersection[0]) && !Double.isNaN(intersection[1])) {
        if (segment.isOnPathSegment(intersection))  {
          intersectionPoints.add(intersection);
        }
      }
    }
    return intersectionPoints;
  }

  /**
   * Unlike the segment overload, this returns the conic solver's points unfiltered, including any
   * NaN entries.
   */
  public List<double[]> findIntersections(InfiniteLine segment) {

    Conic C1 = makeConic();
    Conic C2 = segment.makeConic();
    return C1.findIntersections(C2).getDIntersections();
  }
}
