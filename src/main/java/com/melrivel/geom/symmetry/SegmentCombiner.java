/*
 * Joins neighbouring path segments that share a parent Thing2D. doCombiningOn groups segments by
 * parent, shrinks each group's list in place using three ISegmentCombiner strategies, then
 * flattens and drops repeats. Within a group, pairs are joined left to right, and finally the last
 * segment is tried against the first so an outline can merge across its start.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SegmentCombiner {

  /**
   * Tried in this order and the first that accepts wins, so a pair that several strategies accept
   * is merged previous-into-next.
   */
  private static final List<ISegmentCombiner> SEGMENT_COMBINERS = new ArrayList<>();

  static {
    SEGMENT_COMBINERS.add(new PreviousToNextSegmentCombiner());
    SEGMENT_COMBINERS.add(new NextToPreviousSegmentCombiner());
    SEGMENT_COMBINERS.add(new PreviousToReversedNextSegmentCombiner());
  }

  /**
   * Combines adjacent segments that share the same parent Thing2D and returns the distinct
   * resulting segments.
   */
  public static List<PathSegmentAbsolute> doCombiningOn(Stream<PathSegmentAbsolute> segmentsToCombine) {
    Map<Thing2D, List<PathSegmentAbsolute>> segmentMap = groupSegmentsByParentThing2D(segmentsToCombine);
    return segmentMap.entrySet().stream()
        .map(Map.Entry::getValue)
        .map(segments -> {
          combineSegments(segments);
          return segments;
        })
        .flatMap(Collection::stream)
        .distinct()
        .collect(Collectors.toList());
  }

  /**
   * Each value list is a mutable list kept in stream order, because the merge function appends to
   * it and combineSegments later removes from it; toMap defines no order among groups.
   */
  private static Map<Thing2D, List<PathSegmentAbsolute>> groupSegmentsByParentThing2D(Stream<PathSegmentAbsolute> segmentsToCombine) {
    return segmentsToCombine
        .collect(Collectors.toMap(
            PathSegmentAbsolute::getParentThing2D,
            segment -> ListHelpers.asArrayList(segment),
            (existing, added) -> {
              existing.addAll(added);
              return existing;
            }
        ));
  }

  private static void combineSegments(List<PathSegmentAbsolute> segments) {
    combineSegmentsMinusLast(segments);
    int size = segments.size();
    // The closing pair passes last as prev and first as next, and is tried only once.
    if (size > 1) {
      PathSegmentAbsolute first = segments.get(0);
      PathSegmentAbsolute last = segments.get(size - 1);
      runThroughSegmentCombiners(segments, last, first);
    }
  }

  private static void combineSegmentsMinusLast(List<PathSegmentAbsolute> segments) {
    if (segments.size() < 2) {
      return;
    }

    // A successful merge shrinks the list, so idx stays put and the merged segment meets its new
    // neighbour; only a failure advances idx, so the loop ends. If each pair is accepted
    // previous-into-next, [A→B, B→C, C→D] becomes [A→C, C→D], then [A→D].
    int idx = 1;

    while (idx < segments.size()) {
      boolean successfullyCombined = tryToCombineSegmentsAtIndex(segments, idx);

      if (!successfullyCombined) {
        idx++;
      }
    }
  }

  private static boolean tryToCombineSegmentsAtIndex(List<PathSegmentAbsolute> segments, int idx) {
    PathSegmentAbsolute prev = segments.get(idx - 1);
    PathSegmentAbsolute next = idx < segments.size() ? segments.get(idx) : segments.get(0);

    return runThroughSegmentCombiners(segments, prev, next);
  }

  private static boolean runThroughSegmentCombiners(
      List<PathSegmentAbsolute> segments,
      PathSegmentAbsolute prev,
      PathSegmentAbsolute next
  ) {
    Optional<ISegmentCombiner> segmentCombiner = SEGMENT_COMBINERS.stream()
        .filter(combiner -> combiner.canCombine(prev, next))
        .findFirst();

    // The list is updated before combine alters a segment, so List.remove, which matches by
    // equals, sees both segments as they were when accepted.
    segmentCombiner.ifPresent(combiner -> {
      combiner.updateSegmentsPostCombiner(segments, prev, next);
      combiner.combine(prev, next);
    });

    return segmentCombiner.isPresent();
  }
}
