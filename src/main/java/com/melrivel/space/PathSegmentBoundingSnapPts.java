/*
 * Holds up to four corner points of a segment's bounding box, each an Optional that stays empty
 * when the input list is too short.
 */
package com.melrivel.space;

import java.util.List;
import java.util.Optional;

public class PathSegmentBoundingSnapPts {

    private Optional<double[]> lowerLeftPt = Optional.empty(); 
    private Optional<double[]> lowerRightPt = Optional.empty(); 
    private Optional<double[]> upperLeftPt = Optional.empty(); 
    private Optional<double[]> upperRightPt = Optional.empty(); 

    public PathSegmentBoundingSnapPts(List<double[]> points) {
        addPoints(points);
    }
    
    /**
     * Points are read by index in the order lower-left, lower-right, upper-right, upper-left;
     * entries past the fourth are ignored. With three points, for example, upperLeftPt stays empty
     * and hasAllPoints returns false.
     */
    private void addPoints(List<double[]> points) {
        int numberOfPts = points.size();
        if (numberOfPts > 0) {
            lowerLeftPt = Optional.of(points.get(0));
        }
        if (numberOfPts > 1) {
            lowerRightPt = Optional.of(points.get(1));
        }
        if (numberOfPts > 2) {
            upperRightPt = Optional.of(points.get(2));
        }
        if (numberOfPts > 3) {
            upperLeftPt = Optional.of(points.get(3));
        }
    }
    
    public Optional<double[]> getLowerLeftPt() {
        return lowerLeftPt;
    }

    public Optional<double[]> getLowerRightPt() {
        return lowerRightPt;
    }

    public Optional<double[]> getUpperLeftPt() {
        return upperLeftPt;
    }

    public Optional<double[]> getUpperRightPt() {
        return upperRightPt;
    }
    
    /**
     * True only when the input list had at least four entries.
     */
    public boolean hasAllPoints() {
        return (lowerLeftPt.isPresent() 
                && lowerRightPt.isPresent() 
                && upperLeftPt.isPresent() 
                && upperRightPt.isPresent()
                );
    }
    
}
