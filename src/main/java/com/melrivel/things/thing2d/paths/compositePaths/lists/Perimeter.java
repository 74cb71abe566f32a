/*
 * Traces a closed outline through absolute path segments by walking from one segment to a segment
 * incident to it. The Builder starts from a line segment where it can, picks the next incident
 * segment by turning angle, and for every other option at a junction forks a copy of the outline
 * with its own copy of the remaining pool, growing it recursively. Every started outline joins the
 * Builder's candidate list and getPerimeter returns the one with the most segments. An outline
 * stops when its end returns to the start point, no incident segment remains, or the chosen
 * segment cannot be removed from the pool.
 */
package com.melrivel.things.thing2d.paths.compositePaths.lists;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

public class Perimeter {
    
    /**
     * Insertion order is the walk order; a segment already present by equals is not added twice.
     */
    private final LinkedHashSet<PathSegmentAbsolute> segments;

    private Perimeter() {
        segments = new LinkedHashSet<>();
    }

    /**
     * New set holding the same segment objects, so a fork and its source share the segments they
     * already had.
     */
    private Perimeter(Perimeter other) {
        this.segments = new LinkedHashSet<>(other.segments);
    }

    public LinkedHashSet<PathSegmentAbsolute> getSegments() {
        return this.segments;
    }

    /**
     * Throws NoSuchElementException on an empty perimeter.
     */
    public PathSegmentAbsolute getFirst() {
        return this.segments.iterator().next();
    }

    /**
     * Walks the whole set, since LinkedHashSet gives no direct access to its tail; returns null
     * when empty.
     */
    public PathSegmentAbsolute getLast() {
        PathSegmentAbsolute lastSegmentAbsolute = null;
        Iterator<PathSegmentAbsolute> iterator = this.segments.iterator();
        while (iterator.hasNext()) {
            lastSegmentAbsolute = iterator.next();
        }
        return lastSegmentAbsolute;
    }

    private void add(PathSegmentAbsolute seg) {
        this.segments.add(seg);
    }

    private void remove(PathSegmentAbsolute seg) {
        this.segments.remove(seg);
    }

    public int size() {
        return this.segments.size();
    }

    public static class Builder {
        
        /**
         * Every outline started by build or by a fork lands here; it is never cleared, so outlines
         * from earlier build calls on the same Builder also compete in getPerimeter.
         */
        List<Perimeter> possiblePerimeters = new ArrayList<>();

        public Perimeter build(List<PathSegmentAbsolute> segments, boolean stayLeft) {
            // An empty input gives a fresh empty perimeter without recording a candidate.
            if (segments.isEmpty()) {
                return new Perimeter();
            }
            // Works on the caller's list: empty segments are removed from it and the segment
            // taken as the start is moved or removed.
            PathSegmentAbsolutesManager.removeEmptySegments(segments, 1e-08);
            Perimeter perimeter = new Perimeter();
            int idx = segments.size();
            // Rotates at most size times until a line is in front; e.g. [arc, arc, line] becomes
            // [line, arc, arc], while a list with no line ends in its original order.
            while (--idx >= 0 && !segments.get(0).isLine()) {
                //a fix to ensure we start the perimeter with a line segment if possible
                segments.add(segments.remove(0));
            }
            perimeter.add(segments.remove(0));
            // isLoopFromStart compares edge ends against this point to tell that the outline has
            // closed.
            double[] start = perimeter.getFirst().getStart();
            possiblePerimeters.add(perimeter);
            fillPerimeter(segments, perimeter, stayLeft, start);
            return getPerimeter();
        }

        private void fillPerimeter(List<PathSegmentAbsolute> remaining, Perimeter perimeter, boolean stayLeft, double[] start) {
            while (PathSegmentAbsolutesManager.hasIncidence(remaining, perimeter.getLast())) {
                // The cap counts candidates across all recursive forks, bounding the search when
                // junctions multiply.
                if (this.possiblePerimeters.size() > 2000) {
                    break;
                }
                List<PathSegmentAbsolute> incidentPaths = getPossibleIncidentPath(remaining, perimeter.getLast(), stayLeft);
                if (null==incidentPaths || incidentPaths.isEmpty()) {
                    Logger.getInstance().addEntry("debug", "Next perimeter edge was null! Bad perimeter built!");
                    break;
                }
                // Index 0 is the preferred turn for this outline; each other option becomes a fork
                // below.
                PathSegmentAbsolute nextPerimeterEdge = incidentPaths.remove(0);
                for (PathSegmentAbsolute incidentPath : incidentPaths) {
                    // Each fork gets deep copies of the remaining pool, so segments it consumes
                    // stay in this outline's pool.
                    ArrayList<PathSegmentAbsolute> copySegments = new ArrayList<>();
                    remaining.forEach(seg -> copySegments.add(seg.copy()));
                    int index = remaining.indexOf(incidentPath);
                    boolean reversed = false;
                    //find the index which contains the equivalent path from the copied list of remaining paths
                    if (index == -1) {
                        for (int i = 0; i < remaining.size(); i++) {
                            if (remaining.get(i).reverse().approxEquals(incidentPath, Constants.eps)) {
                                index = i;
                                reversed = true;
                            }
                        }
                    }
                    if (!copySegments.isEmpty() && index != -1) {
                        PathSegmentAbsolute incidentPathCopy = reversed ? copySegments.get(index).reverse() : copySegments.get(index);
                        branchToNewPerimeter(perimeter, incidentPathCopy, copySegments, stayLeft, start);
                    }
                }
                if (tryToAddNewEdge(perimeter, remaining, start, nextPerimeterEdge)) {
                    break;
                }
            }
        }

        /**
         * Returns true when the walk must stop: a null edge, an edge found in neither orientation
         * in the pool, or an edge ending at the start point; false means keep extending.
         */
        private boolean tryToAddNewEdge(Perimeter perimeter, List<PathSegmentAbsolute> remaining, double[] start, PathSegmentAbsolute nextPerimeterEdge) {
            if (nextPerimeterEdge == null) {
                Logger.getInstance().addEntry("debug", "Next perimeter edge was null! Bad perimeter built!");
                return true;
            }
            int size = remaining.size();
            remaining.remove(nextPerimeterEdge);
            if (size == remaining.size()) {
                PathSegmentAbsolutesManager.findReverseOfSegmentInListAndRemoveIt(remaining, nextPerimeterEdge);
                if (size == remaining.size()) {
                    Logger.getInstance().addEntry("debug", "No segment was removed during buildPerimeter step, so no incident segment found!");
                    Logger.getInstance().addEntry("debug", "Last segment added: " + perimeter.getFirst());
                    return true;
                }
            }
               // Overwrites the current last edge's end with the first two coordinates of the new
               // edge's start, so consecutive edges meet exactly.
               perimeter.getLast().setEnd(Arrays.copyOf(nextPerimeterEdge.getStart(), 2));
               perimeter.add(nextPerimeterEdge);
               if (PathSegmentAbsolutesManager.isLoopFromStart(start, nextPerimeterEdge.getEnd())) {
                   return true;
               }
               return false;
        }
        
        /**
         * A fork is recorded and grown only if its first step does not already stop the walk, so a
         * fork that closes the loop in one step is dropped.
         */
        private void branchToNewPerimeter(Perimeter perimeter, PathSegmentAbsolute nextPerimeterEdge, List<PathSegmentAbsolute> segments, boolean stayLeft, double[] start) {
            Perimeter newParPerimeter = new Perimeter(perimeter); //copy the current perimeter
            if (!tryToAddNewEdge(newParPerimeter, segments, start, nextPerimeterEdge)) {
                possiblePerimeters.add(newParPerimeter);
                fillPerimeter(segments, newParPerimeter, stayLeft, start);
            }
        }
        
        private List<PathSegmentAbsolute> getPossibleIncidentPath(List<PathSegmentAbsolute> segments, PathSegmentAbsolute edge, boolean stayLeft) {
            // Keyed by angle, so two options with the same angle collapse to the one put last.
            TreeMap<Double, PathSegmentAbsolute> pathSegmentsOrderedByAngle = new TreeMap<>();
            List<PathSegmentAbsolute> incidentEdges = new ArrayList<>();
            if (null == edge) {
                incidentEdges.add(segments.get(0));
                return incidentEdges;
            }
            // The options are whatever getValidIncidentEdgesFromRemaining returns for the current
            // last edge; an empty result yields an empty list.
            incidentEdges = PathSegmentAbsolutesManager.getValidIncidentEdgesFromRemaining(segments, edge);
            if (incidentEdges.isEmpty()) {
                Logger.getInstance().addEntry("silly", edge + " has no incident edges");
            }
            double angleTracker;
            if (stayLeft) {
                angleTracker = Double.MAX_VALUE;
            } else {
                angleTracker = Double.MIN_VALUE;
            }
            for (PathSegmentAbsolute incidentEdge : incidentEdges) {
                 double currentAngle = PathSegmentAbsolutesManager.calcAngleBetweenSegmentsMod360(edge, incidentEdge);
                 pathSegmentsOrderedByAngle.put(currentAngle, incidentEdge);
                 if (stayLeft) {
                      if (currentAngle < angleTracker) {
                         pathSegmentsOrderedByAngle.put(currentAngle, incidentEdge);
                         angleTracker = currentAngle;
                      }
                 } else {
                     if (currentAngle > angleTracker) {
                         pathSegmentsOrderedByAngle.put(currentAngle, incidentEdge);
                         angleTracker = currentAngle;
                     }
                 }
            }
            // TreeMap values come out in ascending angle; with stayLeft the order flips so the
            // largest angle is first, e.g. angles 30 and 200 give [200-edge, 30-edge].
            incidentEdges = new ArrayList<>(pathSegmentsOrderedByAngle.values());
            if (stayLeft) {
                Collections.reverse(incidentEdges);
            }
            return incidentEdges;
        }
        
        /**
         * Picks the candidate with most segments; a tie keeps the earliest added, and null is
         * returned when no candidate was recorded.
         */
        public Perimeter getPerimeter() {
            Integer edgeCount = Integer.MIN_VALUE;
            Perimeter bestPerimeter = null;
            for (Perimeter perimeter : possiblePerimeters) {
                if (perimeter.segments.size() > edgeCount) {
                    edgeCount = perimeter.segments.size();
                    bestPerimeter = perimeter;
                }
            }
            return bestPerimeter;
        }
    }
}
