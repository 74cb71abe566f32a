/*
 * Holds one outer loop of path segments and a list of inner loops, filled by the add methods and
 * read back through getters that return the live lists.
 */
package com.melrivel.things.models;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager {

  private final List<PathSegmentAbsolute> outerLoop;
  private final List<List<PathSegmentAbsolute>> innerLoops;
  
  public ProfileManager() {
    this.outerLoop = new ArrayList<>();
    this.innerLoops = new ArrayList<>();
  }

  public List<PathSegmentAbsolute> getOuterLoop() {
    return outerLoop;
  }

  public void addOuterLoopSegment(PathSegmentAbsolute outerLoopSegment) {
    // Null segments are skipped, so the outer loop holds only real segments.
    if (outerLoopSegment != null) {
      outerLoop.add(outerLoopSegment);
    }
  }

  public void addOuterLoopSegments(List<PathSegmentAbsolute> outerLoopSegments) {
    for (PathSegmentAbsolute outerLoopSegment : outerLoopSegments) {
      addOuterLoopSegment(outerLoopSegment);
    }
  }

  public List<List<PathSegmentAbsolute>> getInnerLoops() {
    return innerLoops;
  }
  
  public void addInnerLoop(List<PathSegmentAbsolute> innerLoop) {
    // Loops of two or fewer segments are dropped, and a null list throws on size().
    if (innerLoop.size() > 2) {
      innerLoops.add(innerLoop);
    }
  }
}
