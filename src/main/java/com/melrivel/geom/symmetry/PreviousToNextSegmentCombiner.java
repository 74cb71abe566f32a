/*
 * Merges next into prev when prev reports it can combine with next: prev takes next's end, so A→B
 * and B→C become A→C, and next leaves the list.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

public class PreviousToNextSegmentCombiner implements ISegmentCombiner {

  @Override
  public boolean canCombine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    return prev.canCombineWith(next);
  }

  @Override
  public void combine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    prev.setEnd(next.getEnd());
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
