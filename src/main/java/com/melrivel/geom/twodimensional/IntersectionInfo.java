/*
 * Holds the outcome of intersecting two shapes: a kind (none, isolated points or overlap) and a
 * list of intersection points. Every add path goes through addIntersection, which skips a point
 * already present by Intersection.equals, so duplicates can only come from a list passed to
 * setIntersections. The kind is set by constructors or the setter and is not recomputed when
 * points are added or removed later.
 */
package com.melrivel.geom.twodimensional;

import java.util.ArrayList;
import java.util.List;

public class IntersectionInfo {
    
    public enum INTERSECTION_TYPE {
        NONE,
        POINT,
        OVERLAP
    };
    
    private List<Intersection> intersections = new ArrayList<>();
    /**
     * Independent of the list: the type-only constructor leaves the list empty, and the
     * two-argument list constructor keeps whatever kind it is given.
     */
    private INTERSECTION_TYPE intersectionType;
    
    public List<Intersection> getIntersections() {
        return intersections;
    }
    
    /**
     * A fresh list of the raw coordinate arrays, in stored order, taken from each Intersection.
     */
    public List<double[]> getDIntersections() {
        List<double[]> retList = new ArrayList<>();
        for(Intersection intersection : intersections) {
            retList.add(intersection.getPoint());
        }
        return retList;
    }

    public void setIntersections(List<Intersection> intersections) {
        this.intersections = intersections;
    }
    
    /**
     * Scans the whole list for each add, so adding n points costs on the order of n² comparisons.
     */
    public void addIntersection(Intersection intersection) {
        if(!containsIntersection(intersection)) intersections.add(intersection);
    }
    
    public void addIntersection(double[] intersection) {
        addIntersection(new Intersection(intersection));
    }
    
    public void addAllIntersections(List<Intersection> other) {
        for(Intersection intersection : other) {
            addIntersection(intersection);
        }
    }
    
    /**
     * Returns the position of the first element equal to other, or -1; the loop only confirms
     * presence before List.indexOf locates it.
     */
    public int indexOf(Intersection other) {
        for(Intersection intersection : intersections) {
            if(intersection.equals(other)) {
                return intersections.indexOf(other);
            }
        }
        return -1;
    }
    
    public void removeIntersection(Intersection intersection) {
        // Removes only the first element equal to the argument, following List.remove.
        intersections.remove(intersection);
    }
    
    public void clearIntersections() {
        intersections.clear();
    }

    public INTERSECTION_TYPE getIntersectionType() {
        return intersectionType;
    }

    public void setIntersectionType(INTERSECTION_TYPE intersectionType) {
        this.intersectionType = intersectionType;
    }
    
    // constructors
    public IntersectionInfo() {
        this.intersectionType = INTERSECTION_TYPE.NONE;
    }
    public IntersectionInfo(INTERSECTION_TYPE intersectionType) {
        this.intersectionType = intersectionType;
    }
    
    public IntersectionInfo(double[] intersection) {
        this.intersectionType = INTERSECTION_TYPE.POINT;
        recordIntersection(intersection);
    }
    
    public IntersectionInfo(Intersection intersection) {
        this.intersectionType = INTERSECTION_TYPE.POINT;
        recordIntersection(intersection);
    }
    
    public IntersectionInfo(List<double[]> intersections) {
        // Duplicates are dropped first; then the kind becomes POINT if anything remains, and NONE
        // for an empty list.
        recordIntersections(intersections);
        recordIntersectionType();
    }
    
    public IntersectionInfo(List<double[]> intersections, INTERSECTION_TYPE intersectionType) {
        recordIntersections(intersections);
        this.intersectionType = intersectionType;
    }
    
    private void recordIntersection(Intersection intersection) {
        addIntersection(intersection);
    }
    
    private void recordIntersection(double[] intersection) {
        addIntersection(intersection);
    }
    
    private void recordIntersections(List<double[]> intersections) {
        for(double[] intersection : intersections) {addIntersection(intersection);}
    }
    
    private void recordIntersectionType() {
        if(!intersections.isEmpty()) {
            intersectionType = INTERSECTION_TYPE.POINT;
        } else {
            intersectionType = INTERSECTION_TYPE.NONE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IntersectionInfo other = (IntersectionInfo) obj;
        if (this.intersectionType != other.intersectionType) {
            return false;
        }
        if(this.intersections == null || other.intersections == null || this.intersections.size() != other.intersections.size()) {
            return false;
        }
        
        // Equal sizes plus containment both ways make the comparison ignore order: [(0,0),(1,1)]
        // equals [(1,1),(0,0)].
        return (this.contains(other) && other.contains(this));
    }

    public boolean contains(IntersectionInfo other) {
        // A null argument or list is never contained; an empty list in other is contained in any
        // instance.
        if(other == null || other.intersections == null) {
            return false;
        }
        
        for(Intersection intersection : other.intersections) {
            if(!containsIntersection(intersection)) {
                return false;
            }
        }
        return true;
    }
    
    public boolean containsIntersection(Intersection other) {
        if(this.intersections == null || this.intersections.isEmpty()) {
            return false;
        }
        
        for(Intersection intersection : this.intersections) {
            if(intersection.equals(other)) return true;
        }
        return false;
    }
}
