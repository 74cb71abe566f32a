/*
 * Merges prev into next when next reports it can combine with prev: next takes prev's end point,
 * and the list update removes prev, the first element equal to it.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

public class NextToPreviousSegmentCombiner implements ISegmentCombiner {

  @Override
  public boolean canCombine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    return next.canCombineWith(prev);
  }

  @Override
  public void combine(PathSegmentAbsolute prev, PathSegmentAbsolute next) {
    next.setEnd(prev.getEnd());
  }

  @Override
  public void updateSegmentsPostCombiner(
      List<PathSegmentAbsolute> segments,
      PathSegmentAbsolute prev,
      PathSegmentAbsolute next
  ) {
    segments.remove(prev);
  }
}
