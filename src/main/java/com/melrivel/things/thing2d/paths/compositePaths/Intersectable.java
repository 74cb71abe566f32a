/*
 * Contract for finding intersections among segments, dropping duplicate points, cutting segments
 * there and removing empty pieces.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import java.util.List;

public interface Intersectable {

  public void findIntersections();

  List<double[]> removeDuplicateIntersections(List<double[]> intersections);

  List<PathSegmentAbsolute> cutSegmentsAtIntersections();

  void removeEmptySegments();

}
