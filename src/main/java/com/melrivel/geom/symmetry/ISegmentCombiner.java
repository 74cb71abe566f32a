/*
 * Strategy for joining two neighbouring path segments: a test, an in-place merge, and removal of
 * the absorbed segment, which SegmentCombiner performs before the merge.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

interface ISegmentCombiner {

  boolean canCombine(PathSegmentAbsolute prev, PathSegmentAbsolute next);

  void combine(PathSegmentAbsolute prev, PathSegmentAbsolute next);

  void updateSegmentsPostCombiner(
      List<PathSegmentAbsolute> segments,
      PathSegmentAbsolute prev,
      PathSegmentAbsolute next
  );
}
