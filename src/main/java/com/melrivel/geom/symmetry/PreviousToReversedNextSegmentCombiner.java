/*
 * Merges next into prev when prev can combine with next reversed: prev takes next's start, so A→B
 * and C→B become A→C, and next leaves the list.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

public class PreviousToReversedNextSegmentCombiner implements ISegmentCombiner {

  @Override
  public boolean canCombine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    return prev.canCombineWith(next.reverse());
  }

  @Override
  public void combine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    prev.setEnd(next.getStart());
  }

  @Override
  public void updateSegmentsPostCombiner(
      List<PathSegmentAbsolute> segments,
      PathSegmentAbsolute prev,
      PathSegmentAbsolute next
  ) {
    segments.remove(next);
  }
}
