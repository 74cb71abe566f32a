/*
 * Groups projected snap points by their 2D location. Each Point2D key maps to a ProjectedSnapPts
 * bucket that gathers every ProjectedSnapPt landing there. addProjectedSnapPt creates a bucket the
 * first time a location is seen. The read methods then flatten the buckets, either one point per
 * bucket via getProjectedSnapPtAtGreatestHeight or every point in each bucket. Presence checks
 * look only at the location key.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.Point2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProjectedViewSnapPts {
    
   /**
    * Keyed by each projected point's Point2D object, so lookups depend on Point2D's equals and
    * hashCode; getProjectedSnapPtMap hands out this live map, so callers can change it directly.
    */
   private final ConcurrentHashMap<Point2D, ProjectedSnapPts> projectedSnapPtMap = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Point2D, ProjectedSnapPts> getProjectedSnapPtMap() {
        return projectedSnapPtMap;
    }
    
    public Collection<ProjectedSnapPts> getProjectedSnapPts(){
        return projectedSnapPtMap.values();
    }

    public Stream<ProjectedSnapPts> streamProjectedSnapPts() {
        return projectedSnapPtMap.values().stream();
    }
    
    /**
     * Gives one entry per location bucket, in the map's iteration order; a bucket whose
     * greatest-height point is null is dropped, so the list can be shorter than the number of
     * keys.
     */
    public List<SnapPoint2D> getProjectedSnapPts2D(){
        return projectedSnapPtMap.entrySet().stream().map((entry) -> {
            return entry.getValue().getProjectedSnapPtAtGreatestHeight();
        }).filter((snapPt2D) -> snapPt2D != null).collect(Collectors.toList());
    }
    
    
    /**
     * Unlike getProjectedSnapPts2D, takes every point from every bucket rather than one per
     * location, skipping those whose 2D point is null.
     */
    public List<SnapPoint2D> getAllProjectedSnapPts2D(){
        List<SnapPoint2D> allProjectedSnapPts = new ArrayList<>();
        projectedSnapPtMap.values().stream().flatMap(value -> value.getProjectedSnapPts().stream()).map( (projSnapPt) -> {
            return projSnapPt.getProjectedSnapPt2D();
        }).filter((projSnapPt2D) -> {
                return projSnapPt2D != null;
            }).forEachOrdered((projSnapPt2D) -> {
                allProjectedSnapPts.add(projSnapPt2D);
        });
        return allProjectedSnapPts;
    }
    
    /**
     * Raw coordinate arrays of the greatest-height point per location, in the same order as
     * getProjectedSnapPts2D.
     */
    public List<double[]> getDProjectedSnapPts2D(){
        List<double[]> dProjectedSnapPtList = new ArrayList<>();
        getProjectedSnapPts2D().stream().map((snapPt2D) -> snapPt2D.getPt()).forEachOrdered((dPt) -> {
            dProjectedSnapPtList.add(dPt);
        });
        return dProjectedSnapPtList;
    }

    /**
     * Creates an empty bucket on first use, so the caller always gets a bucket for the location.
     */
    private ProjectedSnapPts getProjectedSnapPtsFor(Point2D pointToCheck) {
        if (!projectedSnapPtMap.containsKey(pointToCheck)) {
            projectedSnapPtMap.put(pointToCheck, new ProjectedSnapPts());
        }
        return projectedSnapPtMap.get(pointToCheck);
    }
    
    public void sortProjectedSnapPts(){
        projectedSnapPtMap.values().forEach((ProjectedSnapPts projectedSnapPts) -> {
            projectedSnapPts.sortProjectedSnapPts();
        });
    }
    
    
    public void addProjectedSnapPt(ProjectedSnapPt projectedSnapPt) {
        // The point's 2D snap point must be non-null; its Point2D object becomes the bucket key.
        ProjectedSnapPts projectedSnapPts = getProjectedSnapPtsFor(projectedSnapPt.getProjectedSnapPt2D().getPointObject());
        projectedSnapPts.addProjectedSnapPt(projectedSnapPt);
    }

    public boolean hasProjectedSnapPt(ProjectedSnapPt other) {
        return hasProjectedSnapPt2D(other.getProjectedSnapPt2D());
    }
    
    public boolean hasProjectedSnapPt2D(SnapPoint2D other) {
        return hasProjectedSnapPt2D(other.getPointObject());
    }
    
    /**
     * Only tests whether a bucket exists for this location, not which snap points it holds.
     */
    public boolean hasProjectedSnapPt2D(Point2D pointToCheck) {
        return projectedSnapPtMap.containsKey(pointToCheck);
    }
    
    public void clearProjectedSnapPts2D() {
        projectedSnapPtMap.clear();
    }
    
    
}
