/*
 * Answers questions about a path object: which RoundAllMod modifications it carries, its smallest
 * corner radius, its winding direction, and whether expanded outlines meet other paths, themselves
 * or the containing face. Every method is static and works on the path or on segment lists passed
 * in. Intersection tests are handed to PathIntersectionUtils, so callers must build the expanded
 * segment lists first.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class PathObjectInterrogator {

  /**
   * Returns one RoundAllMod if the path has any. With several, findAny does not promise which one,
   * so use streamAllRoundAllModsFrom to see them all.
   */
  public static Optional<RoundAllMod> getRoundAllModFrom(PathObject path) {
    return path.getModifications().stream()
               .filter(RoundAllMod.class::isInstance)
               .map(RoundAllMod.class::cast)
               .findAny();
  }

  public static boolean hasRoundAllMod(PathObject path) {
    return path.getModifications().stream().anyMatch(RoundAllMod.class::isInstance);
  }

  public static Stream<RoundAllMod> streamAllRoundAllModsFrom(PathObject path) {
    return path.getModifications().stream()
               .filter(RoundAllMod.class::isInstance)
               .map(RoundAllMod.class::cast);
  }

  /**
   * The radii are sorted in ascending order, so findFirst gives the smallest arc radius; for
   * example, radii 2 and 5 give 2. A path with no arcs gives 0.0. Circles and ellipses override
   * this value.
   */
  public static double calculateMinCornerRadiusOf(PathObject path) {
    double cornerRad = path.getCompositePath().getAdjustedSegments()
                           .stream()
                           .filter(ArcSegment.class::isInstance)
                           .map(ArcSegment.class::cast)
                           .map(arc -> arc.getRadiusD(false))
                           .sorted()
                           .findFirst()
                           .orElse(0.0);

    if (path instanceof Circle) {
      cornerRad = ((Circle) path).getRadiusD(false);
    } else if (path instanceof Ellipse) {
      Ellipse ellipse = (Ellipse) path;
      // For an ellipse with radii 3 and 7 the result is 3. The arc-based value computed above is
      // discarded for circles and ellipses.
      cornerRad = Math.min(ellipse.getRadiusX().getVal(), ellipse.getRadiusY().getVal());
    }
    return cornerRad;
  }

  public static boolean isCCW(PathObject parent) {
    return parent.getCompositePath().isCCW();
  }

  public static Stream<PathObject> streamIntersectingPaths(List<PathSegmentAbsolute> expandedPath,
                                                           Map<PathObject, List<PathSegmentAbsolute>> expandedPaths) {
    // Keeps each path whose expanded segments intersect the given expanded path. The stream is
    // lazy, so the tests run only when it is consumed.
    return expandedPaths.keySet()
                        .stream()
                        .filter(p -> PathIntersectionUtils.doPathsIntersect(expandedPath, expandedPaths.get(p)));
  }

  public static boolean tooCloseToSelf(List<PathSegmentAbsolute> path, List<PathSegmentAbsolute> expandedPath) {
    // True only when the original path does not cross itself but its expansion does. A path that
    // already crosses itself is never reported.
    return !PathIntersectionUtils.doSegmentsIntersect(path)
        && PathIntersectionUtils.doSegmentsIntersect(expandedPath);
  }

  public static boolean tooCloseToFaceEdge(PathObject path, List<PathSegmentAbsolute> expandedPath,
                                           List<PathSegmentAbsolute> facePath) {
    // A path that already intersects its containing face counts as not too close. Only otherwise
    // is the expanded outline tested against the face.
    if (Thing2DGeometryInterrogator.intersectsContainingFace(path)) {
      return false;
    }
    return PathIntersectionUtils.doPathsIntersect(expandedPath, facePath);
  }

  public static boolean isElliptical(PathObject path) {
    return path instanceof Circle || path instanceof Ellipse;
  }
}
