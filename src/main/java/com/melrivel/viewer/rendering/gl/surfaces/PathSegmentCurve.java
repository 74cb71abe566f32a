/*
 * Pairs a path segment with the points sampled from it, holding the given list by reference.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.List;

public class PathSegmentCurve
{
  public PathSegmentCurve(PathSegment segment, List<double[]> curvePts)
  {
    this.segment = segment;
    this.curvePts = curvePts;
  }
  private final PathSegment segment;
  private final List<double[]> curvePts;

  public PathSegment getSegment()
  {
    return segment;
  }

  public List<double[]> getCurvePts()
  {
    return curvePts;
  }
}
