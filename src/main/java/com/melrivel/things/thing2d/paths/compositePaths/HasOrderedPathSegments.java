/*
 * Contract for a container that keeps path segments in order and reports their positions, first
 * and last members, and closure.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

public interface HasOrderedPathSegments {
  boolean isFirst(PathSegment pathSegment);

  boolean isLast(PathSegment pathSegment);

  PathSegment getFirst();

  PathSegment getLast();

  int getIndex(PathSegment aThis);

  boolean isClosed();
}
