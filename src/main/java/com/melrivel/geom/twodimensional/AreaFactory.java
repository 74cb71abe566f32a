package com.melrivel.geom.twodimensional;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class provides routines to turn lists of segments into area objects. It
 * also can calc the area by its own calculation and by using the area
 * functions.
 *
 */
public class AreaFactory {

    /**
     * Given a single path segment, makes an area object. In the segment is not
     * closed, then the area object will be a thin line that extends from the
     * first endpoint to the last. Thus it assumes the input curve wants to be,
     * or is a closed segment.
     *
     * @param segment PathSegment to turn into an area.
     * @return Area enclosed by the segment.
     */
    public static Area makeArea(PathSegment segment) {

        // The path starts empty, so whether the shape closes depends on the segment itself; the
        // zero offset adds it at its own coordinates.
        Path2D.Double segmentPath = new Path2D.Double();
        segment.addToGP(segmentPath, new double[]{0.0, 0.0});
        return new Area(segmentPath);
    }

    /**
     * Given a single path segment, makes an area object. In the segment is not
     * closed, then the area object will be a thin line that extends from the
     * first endpoint to the last. Thus it assumes the input curve wants to be,
     * or is a closed segment.
     *
     * @param segment PathSegment to turn into an area.
     * @return Area enclosed by the segment.
     */
    public static Area makeArea(PathSegmentAbsolute segment) {

        Path2D.Double segmentPath = new Path2D.Double();
        segment.addShapeToGeneralPath(segmentPath);
        return new Area(segmentPath);
    }
    /**
     * Given a list of path segments, makes an area object.
     *
     * @param segs, ordered list of segments to transform into a closed curve.
     * @return Area filled in by the segments.
     */
    public static Area makeArea(List<PathSegmentAbsolute> segs) {

        Path2D.Double gp = new Path2D.Double();

        // A null or empty list yields an empty Area, not an exception.
        if (segs != null && !segs.isEmpty()) {
            // A path must begin with a moveTo before segments append to it, so the first segment's
            // start point opens the path.
            gp.moveTo(segs.get(0).getStart()[0], segs.get(0).getStart()[1]);
            segs.forEach(seg -> seg.addShapeToGeneralPath(gp));
        }
        return new Area(gp);
    }

    /**
     * Creates a closed curve area given a pair of segments.
     *
     * @param seg1
     * @param seg2
     * @return area of the pair of curves. Connects with straight lines between
     * them.
     */
    public static Area makeArea(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2) {
        // Two full arcs have no open ends to join with lines, so the result is built as their
        // symmetric difference: (a1 minus a2) plus (a2 minus a1). For concentric circles this
        // gives the ring between them.
        if (fullAngularSegments(seg1, seg2)) {
            Area area = new Area();
            Area a1 = AreaFactory.makeArea(Arrays.asList(seg1));
            Area a2 = AreaFactory.makeArea(Arrays.asList(seg2));
            area.add(a1);
            area.subtract(a2);

            // a1 is not changed by the earlier steps, so this subtraction uses the original first
            // arc.
            a2.subtract(a1);
            area.add(a2);

            return area;
        }

        // The four pieces run seg2 start to seg1 start, along seg1, seg1 end to seg2 end, then
        // back along seg2 reversed, so the loop ends where it began.
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        segments.add(new LineSegmentAbsolute(seg2.getStart(), seg1.getStart()));
        segments.add(seg1);
        segments.add(new LineSegmentAbsolute(seg1.getEnd(), seg2.getEnd()));
        segments.add(seg2.reverse());

        return makeArea(segments);
    }

    /**
     * True only when both segments are angular and both are full arcs; any other pairing falls
     * back to the line-joined outline.
     */
    private static boolean fullAngularSegments(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2) {
        if(seg1 instanceof IsAngularSegment && seg2 instanceof IsAngularSegment){
            IsAngularSegment angSeg1 = (IsAngularSegment) seg1;
            IsAngularSegment angSeg2 = (IsAngularSegment) seg2;
            return angSeg1.isFullArc() && angSeg2.isFullArc();    
        } else{
            return false;
        }
        
    }

    /**
     * Makes an Area from the flat outline of the face in face coordinates.
     *
     * @param f
     * @return
     */
    public static Area makeArea(ThickFace f) {

        List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
        return makeArea(segments);
    }

    /**
     * Given a list of segments that makes closed shapes, where a closed shape
     * is represented at start and end points of the list of segments that make
     * up the shape, this makes a list of shapes.
     *
     * @param shapes
     * @return
     */
    public static List<Area> makeAreas(List<List<PathSegmentAbsolute>> shapes) {
        // Each inner list becomes one Area; an empty inner list gives an empty Area.
        return shapes.stream().map(AreaFactory::makeArea).collect(Collectors.toList());

    }

    /**
     *
     * @param flatpattern
     * @return
     */
    public static double calcAreaOfProfile(FlatpatternThing2D flatpattern) {
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteFlatpatternSegments(flatpattern);
        return calcArea(segments);
    }

    /**
     * This function will orient the segments CCW and then creates the area
     * under the profile defined by the segments.
     *
     * @param segments
     * @return
     */
    public static double calcArea(List<PathSegmentAbsolute> segments) {
        double area = 0;

        // Orientation is set first so the summed contributions come out with a consistent sign;
        // orientCCW works on the passed list, so the caller sees the reoriented segments.
        PathSegmentAbsoluteInterrogator.orientCCW(segments);

        // An empty list gives an area of 0.
        for (PathSegmentAbsolute segment : segments) {
            area += segment.areaContribution();
        }

        return area;
    }

    /**
     * Calculates the area of the boundary on the part in part coordinates.
     *
     * @param f
     * @return
     */
    public static double calcAreaOfOutline(ThickFace f) {
        return AreaFactory.calcArea(f.makeSegmentsInPartCoords(Connectable.CONNECTION_TYPE.FLAT));
    }

    /**
     * Get the Area of the Outline in Face Coordinates. This is useful for
     * making an Area that contains a face's Outline without any transforms or
     * additional connections as the face were in an "out of part" state.
     *
     * @param f
     * @return
     */
    public static Area getAreaOfOutline(ThickFace f) {

        List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);

        return makeArea(segments);
    }

    /**
     * Gets the area of the outline of a face, but uses the transforms associated
     * with the part.
     *
     * @param f
     * @return
     */
    public static Area getAreaOfOutlineInPartCoords(ThickFace f) {

        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(f, Connectable.CONNECTION_TYPE.FLAT);

        return makeArea(segments);
    }

    /**
     * Creates an Area representing a Flatpattern Thing2D
     *
     * @param flatpattern
     * @return
     */
    public static Area getAreaOfOutline(FlatpatternThing2D flatpattern) {
        return makeArea(flatpattern.getAbsoluteProfile());
    }

    /**
     * Build and check is a parent Thing2D Area contains any part of the Area
     * of a child Thing2D.
     * 
     * All the same arguments that apply to the Area version of hasNontrivialIntersection apply 
     * here too.
     * 
     * @param parentArea
     * @param thing
     * @return 
     */
    public static boolean hasNontrivialIntersection(Area parentArea, Thing2D thing) {
        return AreaFactory.hasNontrivialIntersection(parentArea, thing.getLocalGeometryComponent().getAreaCopy());
    }

    /**
     * Nontrivial in this context means that the part of the child Area inside the parent Area 
     * is not measure zero, and the part of the child area outside the parent area is 
     * also not measure 0.
     * 
     * It's hard to say anything else about the arguments because the content is very dependent on the context, and 
     * deciding if an argument will satisfy or not will require a case-by-case look.
     * 
     * @param parentArea
     * @param childArea
     * @return 
     */
    public static boolean hasNontrivialIntersection(Area parentArea, Area childArea) {
        boolean ret = true;
        
        // An empty parent or child can never give a nontrivial intersection.
        if(parentArea.isEmpty() || childArea.isEmpty()){
            return false;
        }
        
        // Copy taken before intersect, since intersect changes childArea in place and the copy is
        // needed for the outside test.
        Area tmpArea = new Area(childArea);
        
        // This changes the caller's Area object.
        childArea.intersect(parentArea);
        if(childArea.isEmpty()){
            return false;
        }
        
        // From here childArea and tmpArea are the same object, so the subtraction below is what
        // tmpArea.isEmpty() sees.
        childArea = tmpArea;
        childArea.subtract(parentArea);
        if(tmpArea.isEmpty()){
            return false;
        }
        
        return ret;
    }
}
