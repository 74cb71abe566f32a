/*
 * Contract for arc-like segments: orientation test, a settable centre, a full-arc test and a
 * midpoint.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

public interface IsAngularSegment {

  public boolean isCCW();

  public double[] getCenter();

  public void setCenter(double[] centerPoint);

  public boolean isFullArc();

  public double[] getMidPt();

}
