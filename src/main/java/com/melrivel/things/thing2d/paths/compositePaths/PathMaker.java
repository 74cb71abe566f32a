/*
 * Builds CompositePaths either from a PathObject or from absolute segments. makePaths first splits
 * segments into groups that touch, then turns each group into its own path with the segment
 * overload of makePath. That overload converts each segment to relative form against the parser
 * and attaches the path at the first segment's start.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class PathMaker {
    
    /**
     * Copies properties and owner path from the PathObject. A path with no attachment gets one at
     * the origin before its segments are regenerated.
     */
    public static CompositePath makePath(PathObject path) {
        CompositePath cp = path.makeCompositePath();
        if(cp.getAttach2D() == null){
            cp.setAttach2D(new Attachment2D(0,0,0,path.getParser()));
        }
        cp.setProperties(path.getProperties().copy());
        cp.setOwnerPath(path.getOwnerPath());
        cp.regenerateSegments();
        return cp;
    }
    
    public static CompositePath makePath(List<PathSegmentAbsolute> absoluteSegments, Parser p) {
        CompositePath path = new CompositePath();
        path.superSetParser(p, false);

        // The caller's list is changed in place. Empty segments are removed before conversion, so
        // the attach point comes from the first non-empty segment, or the origin when none remain.
        absoluteSegments.removeIf(seg -> seg.isEmpty());
        absoluteSegments.forEach(psa -> path.addSegmentQuietly(psa.makeRelativeSegment(p)));

        double[] attachPt;
        if(!absoluteSegments.isEmpty()) {
            attachPt = absoluteSegments.get(0).getStart();
            
        } else {
            attachPt = new double[]{0, 0};
        }
        
        path.setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0, p));        
        path.correctSegType();
        path.regenerateSegments();
        return path;
    }
    
    public static List<CompositePath> makePaths(List<PathSegmentAbsolute> segments, Parser p) {
        // An empty input returns an empty list here, because sortPathsByIntersections reads the
        // first element and needs at least one segment.
        if(segments.isEmpty()) {
            return new ArrayList<>();
        } 
        List<ArrayList<PathSegmentAbsolute>> segmentGroups = sortPathsByIntersections(segments);
        return segmentGroups.stream().map(group -> PathMaker.makePath(group, p))
                .collect(Collectors.toList());
    }    
    
    // groups segments that touch each other; each group becomes one path
    private static List<ArrayList<PathSegmentAbsolute>> sortPathsByIntersections(List<PathSegmentAbsolute> segments) {
        List<ArrayList<PathSegmentAbsolute>> segmentGroups = new ArrayList<>();
        ArrayList<PathSegmentAbsolute> firstList = new ArrayList<>();
        
        firstList.add(segments.get(0));
        segmentGroups.add(firstList);
        
        // The first segment seeds group one. Each later segment either joins the groups it touches
        // or starts a new group of its own.
        for(int i = 1; i < segments.size(); i++) {
            PathSegmentAbsolute seg = segments.get(i);
            boolean wasAddedToGroup = addSegmentToGroups(seg, segmentGroups);
            
            if(!wasAddedToGroup) {
                ArrayList listToAdd = new ArrayList<>();
                listToAdd.add(seg);
                segmentGroups.add(listToAdd);
            }
        }
        return segmentGroups;
    }    
    
    /**
     * Example: A seeds group 1, and B, which does not touch A, starts group 2. C touches both, so
     * it joins group 1, then group 2 is appended to group 1 and removed, giving one group [A, C,
     * B]. Returns false when no group is touched.
     */
    private static boolean addSegmentToGroups(PathSegmentAbsolute seg, List<ArrayList<PathSegmentAbsolute>> segmentGroups) {
        boolean wasAddedToGroup = false;
        List<PathSegmentAbsolute> firstGroup = null;
        
        for(Iterator<ArrayList<PathSegmentAbsolute>> it = segmentGroups.iterator(); it.hasNext();) {
            List<PathSegmentAbsolute> group = it.next();
            // The segment is added to the first group it touches; every other group it touches is merged into that one.
            if(group.stream().anyMatch(s -> s.intersectsTrivially(seg))) {
                if(firstGroup == null) {
                    group.add(seg);
                    firstGroup = group;
                } else {
                    firstGroup.addAll(group);
                    it.remove();
                }
                wasAddedToGroup = true;
            }
        }
        
        return wasAddedToGroup;
    }

   
}
