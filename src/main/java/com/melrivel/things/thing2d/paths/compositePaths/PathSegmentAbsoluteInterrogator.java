/*
 * Static helpers that build lists of PathSegmentAbsolute from 2D path things and move them between
 * coordinate frames such as a parent thing, a containing face, a part or an assembly view.
 * Segments come from makeAbsoluteSegments, which turns a CompositePath's adjusted segments into
 * translated absolute segments and closes closed paths. The coordinate methods then apply an
 * inverse transform chain found by TransformCollector or the transformation component, falling
 * back to the Attachment2D's own inverse transforms when no chain is found, and most orient the
 * result counter-clockwise. The remaining helpers reorient, merge, filter and split segment lists,
 * changing the passed list and its segments in place.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.IntersectionInfo;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Has no fields and only static methods, so it keeps no state between calls; methods that take a
 * list may reorder it, replace its elements with reversed or split copies, or change the segments
 * themselves.
 */
public class PathSegmentAbsoluteInterrogator {

    /**
     * returns a list of the child's segments in the parent's coordinate system
     */
    public static List<PathSegmentAbsolute> makeSegmentsRelativeTo(Thing parent, Thing2D child) {
        //face flats already use face coordinates
        if (parent instanceof FaceFlats) {
            // A FaceFlats parent already works in face coordinates, so the child is only projected
            // onto its containing face; no chain to the parent is looked up, and orientation
            // happens inside pushSegmentsToFaceCoords.
            return makeSegmentsInFaceCoords(child);
        }

        // A child that is not a PathObject yields this empty, mutable list.
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        if (child instanceof PathObject) {
            PathObject pathObject = (PathObject) child;
            CompositePath compositePath = pathObject.getCompositePath();
            // Segments start in the composite path's own coordinates, already shifted by the
            // path's adjusted translation.
            segments = makeAbsoluteSegments(compositePath);

            //if no transforms to the parent can be found, fall back to the attachment's transforms
            try {
                // The inverse chain between the parent and the path object over FLAT connections
                // is applied to each segment; when no chain exists the exception sends control to
                // the attachment fallback.
                List<Transform3D> inverseTransforms = TransformCollector.getInverseTransformsBetween(parent, pathObject, Connectable.CONNECTION_TYPE.FLAT);
                for (PathSegmentAbsolute segment : segments) {
                    // The parent Thing2D is set only on this path; segments handled by the
                    // fallback below keep whatever parent they already had.
                    segment.setParentThing2D(pathObject);
                    segment.applyInverseTransformsToSegment(inverseTransforms);
                }
            } catch (ObjectNotFoundException ex) {
                // Fallback: with an attachment, its own inverse transforms are used; without one,
                // the segments stay in path coordinates. Either way the failure is logged at debug
                // level and orientation still runs.
                Attachment2D attachment = pathObject.getAttach2D();
                if (attachment != null) {
                    List<Transform3D> inverseTransforms = attachment.getInverseTransforms();
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(inverseTransforms);
                    }
                }
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

            //make it CCW so that we know which is "inside" and which is "outside"
            orientCCW(segments);
        }
        return segments;
    }
    
    /**
     * Same as the two-argument overload using FLAT connections.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInFaceCoords(Thing2D thing2D) {
        return makeSegmentsInFaceCoords(thing2D, Connectable.CONNECTION_TYPE.FLAT );
    }
    
    /**
     * Returns an empty list for anything that is not a PathObject; otherwise builds the path's
     * segments and projects them with pushSegmentsToFaceCoords.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInFaceCoords(Thing2D thing2D, Connectable.CONNECTION_TYPE connectionType) {
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        
        if(thing2D instanceof PathObject) {
            PathObject pathObject = (PathObject) thing2D;
            
            //make the segment in the part coordinate system
            segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegmentsInRelativeCoords(pathObject));
            
            //project it onto the face
            pushSegmentsToFaceCoords(pathObject, connectionType, segments);
        }
        return segments;
    }

    /**
     * Works on the passed list in place: the chain from the path object to its containing face
     * comes from the object's own transformation component rather than TransformCollector. Because
     * orientCCW may swap segments for reversed copies, callers must re-read the list instead of
     * holding earlier segment references.
     */
    public static void pushSegmentsToFaceCoords(PathObject pathObject, Connectable.CONNECTION_TYPE connectionType, List<PathSegmentAbsolute> segments) {
        try {
            //try to do a transform the object's coordinates to the containing face's coordinates
            List<Transform3D> inverseTransforms = pathObject.getTransformationComponent().getInverseTransformsBetween(pathObject.getContainingFace(), connectionType);
            segments.forEach(segment -> {
                segment.setParentThing2D(pathObject);
                segment.applyInverseTransformsToSegment(inverseTransforms);
            });
        } catch (ObjectNotFoundException ex) {
            // Unlike the other fallbacks, this one logs nothing when the chain is missing.
            Attachment2D attachment = pathObject.getAttach2D();
            if (attachment != null) {
                List<Transform3D> inverseTransforms = attachment.getInverseTransforms();
                segments.forEach(segment -> {
                    segment.applyInverseTransformsToSegment(inverseTransforms);
                });
            }
        }

        //make it CCW so that we know which is "inside" and which is "outside"
        orientCCW(segments);        
    }
    
    /**
     * Like the Thing-parent overload but relative to another Thing2D, with a caller-chosen
     * connection type and no FaceFlats shortcut; non-PathObject input gives an empty list.
     */
    public static List<PathSegmentAbsolute> makeSegmentsRelativeTo(Thing2D reference, Thing2D thingToCheck, Connectable.CONNECTION_TYPE connectionType) {
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        if (thingToCheck instanceof PathObject) {
            PathObject pathObject = (PathObject) thingToCheck;
            
            //make the segment in the part coordinate system
            segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegmentsInRelativeCoords(pathObject));
            
            //attempt to make the coordinates of the segment equivalent to their location if they were in the local thing2D coordinate system
            try {
                List<Transform3D> inverseTransforms = TransformCollector.getInverseTransformsBetween(reference, pathObject, connectionType);
                for (PathSegmentAbsolute segment : segments) {
                    segment.setParentThing2D(pathObject);
                    segment.applyInverseTransformsToSegment(inverseTransforms);
                }
            } catch (ObjectNotFoundException ex) {
                Attachment2D attachment = pathObject.getAttach2D();
                if (attachment != null) {
                    List<Transform3D> inverseTransforms = attachment.getInverseTransforms();
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(inverseTransforms);
                    }
                }
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

            //make it CCW so that we know which is "inside" and which is "outside"
            orientCCW(segments);
        }
        return segments;
    }


    //takes the segments in face coordinates and transforms them to the parent part's coordinates
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Thing2D thing2D, Thing2D parentFlats, Connectable.CONNECTION_TYPE connection_type) {
        // Face coordinates are always built over FLAT connections; connection_type only affects
        // the face-to-part chain below.
        List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(thing2D);
        // The face and part come from parentFlats, not from thing2D, so the result is in the part
        // that owns parentFlats' face.
        ThickFace f = parentFlats.getParentFace();
        Optional<Part> partOp = f.getParentPart();
        if(partOp.isPresent()) {
            Part p = partOp.get();
            if(p != null) {
                try {
                    List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, f, connection_type);
                    // Maps face coordinates into part coordinates; if no chain is found the
                    // segments are returned in face coordinates and only a minor entry is logged.
                    applyInverseTransforms(transforms, segments);
                } catch (ObjectNotFoundException ex) {
                    Logger.getInstance().addEntry("minor", "Shouldn't get this");
                }
            }
        }
        return segments;
    }

    /**
     * Uses t's own containing face and parent part; without a parent part the segments stay in
     * face coordinates.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Thing2D t, Connectable.CONNECTION_TYPE connection_type) {
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(t);
        
        Optional<Part> partOp = t.getParentPart();
        if(partOp.isPresent()) {
            Part p = partOp.get();
            try {
                ThickFace f = t.getContainingFace();
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p,f, connection_type);
                PathSegmentAbsoluteInterrogator.applyInverseTransforms(transforms, segments);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");        
            }
        }
        return segments;
    }

    /**
     * The face builds its own segments for the given connection type; an empty chain skips the
     * per-segment loop.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(ThickFace f, Connectable.CONNECTION_TYPE type) {
        List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(type);
        Optional<Part> partOp = f.getParentPart();
        if(partOp.isPresent()) {
            Part p = partOp.get();
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p,f, type);
                if(!transforms.isEmpty()) {
                    for(PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    }
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");        
            }
        }
        return segments;
    }

    /**
     * Changes and returns the very list passed in; without a parent part or chain it comes back
     * unchanged.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Solid solid, Connectable.CONNECTION_TYPE type, List<PathSegmentAbsolute> segments) {
        Optional<Part> partOp = solid.getParentPart();
        if (partOp.isPresent()) {
            Part p = partOp.get();
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, solid, type);
                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    } 
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    /**
     * Solid-to-part transforms come first, then, when the part sits in an assembly, the orientable
     * part-to-assembly transforms are appended, so the whole chain is applied in that order.
     */
    public static List<PathSegmentAbsolute> makeSegmentsOrientedToViewCoords(Solid solid, Connectable.CONNECTION_TYPE type, List<PathSegmentAbsolute> segments) {
        Optional<Part> partOp = solid.getParentPart();
        if (partOp.isPresent()) {
            Part p = partOp.get();
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, solid, type);
                Optional<Assembly> assembly = p.getParentAssembly();
                if (assembly.isPresent()) {
                    transforms.addAll(TransformCollector.getInverseOrientableTransformsBetween(p, assembly.get(), type));
                }
                
                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    } 
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    /**
     * Builds the flat pattern's profile segments and maps them into its parent part over FLAT
     * connections.
     */
    public static List<PathSegmentAbsolute> makeFlatpatternSegmentsInPartCoords(FlatpatternThing2D flatpattern) {
        List<PathSegmentAbsolute> segments = makeAbsoluteFlatpatternSegments(flatpattern);
        Optional<Part> partOp = flatpattern.getParentPart();
        if(partOp.isPresent()) {
            Part p = partOp.get();
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, flatpattern, Connectable.CONNECTION_TYPE.FLAT);
                PathSegmentAbsoluteInterrogator.applyInverseTransforms(transforms, segments);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");        
            }
        }
        return segments;
    }

    /**
     * For a CompositePath that exists, each adjusted segment gets the path as its parent before
     * makeAbsoluteSegment is called, then is shifted by the path's adjusted translation; anything
     * else is handed to makeSegmentsInFaceCoords.
     */
    public static List<PathSegmentAbsolute> makeAbsoluteSegments(Thing2D thing2D) {
        if(thing2D instanceof CompositePath) {
            CompositePath path = (CompositePath) thing2D;
            List<PathSegmentAbsolute> tmp = new ArrayList<>();
            if(path.isExist()) {
                for(PathSegment seg : path.getAdjustedSegments()) {
                    seg.setParent(path);
                    try {
                        PathSegmentAbsolute absSeg = seg.makeAbsoluteSegment();
                        absSeg.translateBy(path.getAdjustedTranslation());
                        tmp.add(absSeg);
                    } catch (IndexOutOfBoundsException ex){
                        Logger.getInstance().addEntry("minor", "index out of bounds exception trying to create absolute segments");
                        // An index error is logged and rethrown to the caller, while a null
                        // pointer only drops that one segment and the loop goes on.
                        throw ex;
                    } catch (NullPointerException npe) {
                        Logger.getInstance().addEntry("minor", "null pointer exception trying to create absolute segments");                        
                    }
                }
            }
            List<PathSegmentAbsolute> retSegments = new ArrayList<>();

            if(!tmp.isEmpty()) {
                //for closed paths, the final segment's end is set to the first segment's start
                double[]s = tmp.get(0).getStart();

                retSegments.add(tmp.remove(0));

                // A single segment is returned as is, so it is never closed onto its own start.
                if(tmp.isEmpty()) {
                    return retSegments;
                }

                // Moves every segment but the last; for A, B, C this adds B and leaves only C in
                // tmp as the final segment.
                while(tmp.size() > 1) {
                    retSegments.add(tmp.remove(0));
                }

                PathSegmentAbsolute finalSeg = tmp.get(0);

                if(path.isClosed()) {
                    // Closing on the saved start removes any gap left by the adjusted segments;
                    // open paths keep their own end.
                    finalSeg.setEnd(s);
                }

                retSegments.add(finalSeg);
            }              

            return retSegments;
        } else {
            return PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(thing2D);
        }
    }

    //builds the absolute segments of a PathObject's composite path
    public static List<PathSegmentAbsolute> makeAbsoluteSegmentsInRelativeCoords(Thing2D thing2D) {
        // Returns an empty list unless the thing is a PathObject, in which case its composite path
        // is converted without any coordinate change.
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        if (thing2D instanceof PathObject) {
            PathObject pathObject = (PathObject) thing2D;
            CompositePath compositePath = pathObject.getCompositePath();
            segments = makeAbsoluteSegments(compositePath);                
        }
        return segments;
    }

    public static List<PathSegmentAbsolute> makeAbsoluteFlatpatternSegments(FlatpatternThing2D flatpattern) {
        
        // A null flat pattern gives an empty list instead of reading a profile.
        if( flatpattern != null ) {
            return makeAbsoluteSegments(flatpattern.getProfile());
        } else {
            return new ArrayList<>(); 
        }
    }

    /**
     * Reflects every segment in place; the list order is left as it is.
     */
    public static void reflectX(List<PathSegmentAbsolute>  segments) {
        for(PathSegmentAbsolute segment : segments) {
            segment.reflectX();
        }
    }

    public static void reflectY(List<PathSegmentAbsolute> segments) {
        for(PathSegmentAbsolute segment: segments) {
            segment.reflectY();
        }
    }

    /**
     * Passes the same rotation amount to every segment, changing each in place.
     */
    public static void rotate(List<PathSegmentAbsolute> segments, double rotate) {
        for(PathSegmentAbsolute segment: segments) {
            segment.rotate(rotate);
        }
    }

    /**
     * Applies the forward transforms to each segment; applyInverseTransforms below differs only in
     * calling the inverse method.
     */
    public static void applyTransforms(List<? extends Transform3D> transforms, List<PathSegmentAbsolute> segments) {
        for(PathSegmentAbsolute segment: segments) {
            segment.applyTransformsToSegment(transforms);
        } 
    }

    public static void applyTransforms(List<? extends Transform3D> transforms, PathSegmentAbsolute segment) {
        segment.applyTransformsToSegment(transforms);
    }

    public static void applyInverseTransforms(List<? extends Transform3D> transforms, List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            segment.applyInverseTransformsToSegment(transforms);
        } 
    }

    public static void applyInverseTransforms(List<? extends Transform3D> transforms, PathSegmentAbsolute segment) {
        segment.applyInverseTransformsToSegment(transforms);
    }

    /**
     * Builds the transforms that bring the first segment's start to the origin and its direction
     * onto the z-axis rotation angle; an empty list yields no transforms.
     */
    public static List<Transform3D> getTransformsToStartPt(List<PathSegmentAbsolute> segments) {
        List<Transform3D> transforms = new ArrayList<>();
        if(!segments.isEmpty()) {
            //handle the first segment
            PathSegmentAbsolute firstSegment = segments.get(0);

            double[] start = firstSegment.getStart();
            // copyOf pads a 2D start with zero, so a start of (1, 2) becomes the translation (1,
            // 2, 0).
            Translation3D translation = new Translation3D(Arrays.copyOf(start,3));
            // Identity translation or rotation is left out, so a first segment starting at the
            // origin adds no translation.
            if(!translation.isIdentity()) {
                transforms.add(translation);
            }

            // The direction is the end minus the start, and its 2D angle in degrees drives a
            // rotation about the z axis.
            double [] end = VecMath.subtract(firstSegment.getEnd(), start);
            //rotate about the z axis to the direction of the first segment
            Rotation3D rotation = new Rotation3D(VecMath.angle2DDegrees(end), new double[] {0,0,1});
            if(!rotation.isIdentity()) {
                transforms.add(rotation);
            }
        }
        return transforms;
    }

    public static void fixSegTypes(ThickFace f) {
        CompositePath profile = f.getProfileComponent().getAdjustedProfile();
        // On the face's adjusted profile, existing base segments of type CUTOUT are retagged
        // PROFILE_CUTOUT, then the profile regenerates its segments so derived segments reflect
        // the new types.
        profile.getExistingBaseSegments().stream().filter(PathSegment::isExist).filter(s -> s.getSegType() == PathSegmentAbsolute.SEG_TYPE.CUTOUT).forEach(s -> s.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE_CUTOUT));
        profile.regenerateSegments();
    }

    /**
     * Returns true if the list of segments has a bend segment ignoring the first segment
     */
    public static boolean hasBendSegmentsMinusFirstSegment(List<PathSegmentAbsolute> segments) {
        // The first segment is skipped however it is typed; segments with a null type never count
        // as bends.
        boolean isFirst = true;
        
        for(PathSegmentAbsolute segment : segments) {
            if(isFirst) {
                isFirst = false;
                continue;
            }
            if(segment.getSegType() != null && segment.getSegType().isBendSegment()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true if the list of segments has a bend segment that isn't collinear with the first segment,
     * ignoring the first segment
     */
    public static boolean hasNonCollinearBendSegmentsMinusFirstSegment(List<PathSegmentAbsolute> segments) {
        // The first segment is the reference; the casts require it and each bend segment after it
        // to be LineSegmentAbsolute.
        PathSegmentAbsolute firstSegment = null;
        
        for(PathSegmentAbsolute segment : segments) {
            if(firstSegment == null) {
                firstSegment = segment;
                continue;
            }
            if(segment.getSegType() != null && segment.getSegType().isBendSegment()) {
                if(!((LineSegmentAbsolute)segment).isCollinearWith((LineSegmentAbsolute)firstSegment)) {
                    return true;                       
                }
            }
        }
        return false;
    }

    /**
     * Only untyped segments, null or NONE, take the new type; segments that already carry a type
     * keep it.
     */
    public static void setSegmentTypeTo(List<PathSegmentAbsolute> segments, PathSegmentAbsolute.SEG_TYPE segType) {
        for(PathSegmentAbsolute segment : segments) {
            if( segment.getSegType() == null || 
                segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.NONE 
            )  {
                segment.setSegType(segType);
            }
        }
    }

    /**
     * sets the parent Thing2D on the segments that don't have one yet
     */
    public static void setParentThing2D(List<PathSegmentAbsolute> segments, Thing2D t) {
        // Segments that already have a parent keep it, so this only fills gaps.
        for(PathSegmentAbsolute segment : segments) {
            if(segment.getParentThing2D() == null) {
                segment.setParentThing2D(t);
            }
        }
    }

    /**
     * After merging neighbours, checks the wrap-around pair: if the last segment can absorb the
     * first, the first is removed and the last is extended to the first's end, so the list then
     * starts at what was the second segment.
     */
    public static void combineSegments(List<PathSegmentAbsolute> segments) {
        PathSegmentAbsoluteInterrogator.combineSegmentsMinusLast(segments);
        int size = segments.size();
        
        if(size > 1) {
            PathSegmentAbsolute first = segments.get(0);
            PathSegmentAbsolute last =segments.get(size - 1);

            if(last.canCombineWith(first)) {
                segments.remove(first);
                last.setEnd(first.getEnd());          
            }
        }
    }

    /**
     * Merges each neighbour pair from the front; when prev absorbs next, idx stays put so the
     * grown segment is tested against its new neighbour. For three collinear pieces A, B, C, A
     * absorbs B and then C, leaving one segment.
     */
    public static void combineSegmentsMinusLast(List<PathSegmentAbsolute> segments) {
        int idx;
        if(segments.size() > 1) {
            idx = 1;
            while (idx <= segments.size() -1) {
                PathSegmentAbsolute next = (idx < segments.size() ? segments.get(idx) : segments.get(0));
                PathSegmentAbsolute prev = segments.get(idx-1);
                
                if(prev.canCombineWith(next)) {
                    segments.remove(next);
                    prev.setEnd(next.getEnd());
                } else {
                    ++idx;
                }

            } 
        }
    }
    
    /**
     * Returns a new list, but for two or more segments the input list is drained to empty. Each
     * segment is grouped with the later segments that overlap it directly, not with overlaps of
     * those overlaps, and those are taken out so no segment lands in two groups.
     */
    public static List<PathSegmentAbsolute> combineOverlappingSegments(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> combinedSegments = new ArrayList<>();
        
        // A list with fewer than two segments gives a copy of the input. The input list
        // is also left untouched in that case.
        if (segments.size() < 2) {
            combinedSegments.addAll(segments);
            return combinedSegments;
        }
        
        Map<PathSegmentAbsolute, List<PathSegmentAbsolute>> overlappingSegmentsMap = new HashMap<>();
        
        // collect overlapping segments for each segment
        while (!segments.isEmpty()) {
            PathSegmentAbsolute segment = segments.remove(0);
            List<PathSegmentAbsolute> overlappingSegments = getOverlappingSegments(segment, segments);
            segments.removeAll(overlappingSegments);
            overlappingSegmentsMap.put(segment, overlappingSegments);
        }
        
        // combine overlapping segments for each segment
        overlappingSegmentsMap.entrySet().stream()
                .map(PathSegmentAbsoluteInterrogator::getCombinedSegment)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(combinedSegments::add);
        
        return combinedSegments;
    }
    
    /**
     * The identity check keeps a segment from being counted as overlapping itself.
     */
    private static List<PathSegmentAbsolute> getOverlappingSegments(PathSegmentAbsolute segmentToCheck, List<PathSegmentAbsolute> segments) {
        return segments.stream()
                .filter(segment -> segment != segmentToCheck)
                .filter(segment -> areOverlappingSegments(segment, segmentToCheck))
                .collect(Collectors.toList());
    }
    
    /**
     * Only an OVERLAP intersection type counts, so segments that merely cross or touch are kept in
     * separate groups.
     */
    private static boolean areOverlappingSegments(PathSegmentAbsolute segment1, PathSegmentAbsolute segment2) {
        return segment1.getIntersectionInfo(segment2).getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP;
    }
    
    /**
     * The group's key goes first so it is the segment the others are merged into when they
     * combine.
     */
    private static Optional<PathSegmentAbsolute> getCombinedSegment(Map.Entry<PathSegmentAbsolute, List<PathSegmentAbsolute>> segmentMap) {
        List<PathSegmentAbsolute> segmentsToCombine = new ArrayList<>();
        segmentsToCombine.add(segmentMap.getKey());
        segmentsToCombine.addAll(segmentMap.getValue());
        combineSegments(segmentsToCombine);
        // combineSegments never empties a list that starts with one or more segments, so this
        // branch is a guard that logs an error and drops the group.
        if (segmentsToCombine.isEmpty()) {
            Logger.getInstance().addEntry("error", "Where'd the segments go?!");
            return Optional.empty();
        }
        return Optional.of(segmentsToCombine.get(0));
    }

    ////////////////////////////
    // Orientation
    ///////////////////////////
    
    public static boolean isCCW(List<PathSegmentAbsolute> segments) throws IndexOutOfBoundsException {
        // An empty list logs and reports false; a lone angular segment answers from its own
        // direction.
        if(segments.isEmpty()) {
            Logger.getInstance().addEntry("debug", "can't get direction when no segments present");
            return false;
        } else if(segments.size() == 1 && segments.get(0) instanceof IsAngularSegment) {
            return ((IsAngularSegment) segments.get(0)).isCCW();
        } else {
            // The polygon starts at the first segment's start and adds each end, plus the midpoint
            // of any angular segment, so an arc bends the outline instead of being treated as its
            // chord.
            List<double[]> verts = new ArrayList<>();
            verts.add(segments.get(0).getStart());
            for(PathSegmentAbsolute seg : segments) {
                if(seg instanceof IsAngularSegment) {
                    verts.add(((IsAngularSegment)seg).getMidPt());
                }
                verts.add(seg.getEnd());
            }
            return VecMath.isCCW(verts);
        }
    }

    /**
     * A lone arc is set counter-clockwise and a lone non-arc segment is left alone; longer lists
     * are reversed when not already CCW.
     */
    public static void orientCCW(List<PathSegmentAbsolute> segs) {
        if(!segs.isEmpty()) {
            if(segs.size() == 1) {
                if(segs.get(0) instanceof IsArcAbsolute) {
                    ((IsArcAbsolute)segs.get(0)).setOrientation(true);
                }
            } else {
                try {
                    if(!PathSegmentAbsoluteInterrogator.isCCW(segs)) {
                        int idx = segs.size();
                        // Walking from the back, each segment is removed and its reverse appended:
                        // A, B, C becomes A, B, C' then A, C', B' then C', B', A', reversing both
                        // order and direction.
                        while(--idx >= 0) {
                            PathSegmentAbsolute seg = segs.remove(idx);
                            PathSegmentAbsolute reversedSeg = seg.reverse();
                            // The reversed copy receives the original's parent Thing2D only when
                            // one was set.
                            if (seg.getParentThing2D()!=null) {
                                reversedSeg.setParentThing2D(seg.getParentThing2D());
                            }
                            segs.add(reversedSeg);
                        }
                    }
                }
                catch(IndexOutOfBoundsException ex) {
                        // If the orientation check fails, it is logged and the list keeps its
                        // original order.
                        Logger.getInstance().addEntry("minor", "could not determine orientation of path");
                }
            }
        }
    }

    /**
     * Mirrors orientCCW but asks a CompositePath built from the segments for the direction, and
     * sets a lone arc clockwise.
     */
    public static void orientCW(List<PathSegmentAbsolute> segs) {
        if(!segs.isEmpty()) {
            if(segs.size() == 1) {
                if(segs.get(0) instanceof IsArcAbsolute) {
                    ((IsArcAbsolute)segs.get(0)).setOrientation(false);
                }
            } else {
                try {
                    CompositePath cp = new CompositePath(segs);
                    if(cp.isCCW()) {
                        int idx = segs.size();
                        while(--idx >= 0) {
                            PathSegmentAbsolute seg = segs.remove(idx);
                            PathSegmentAbsolute reversedSeg = seg.reverse();
                            if (seg.getParentThing2D()!=null) {
                                reversedSeg.setParentThing2D(seg.getParentThing2D());
                            }
                            segs.add(reversedSeg);
                        }
                    }
                }
                catch(IndexOutOfBoundsException ex) {
                        Logger.getInstance().addEntry("minor", "could not determine orientation of path");
                }
            }
        }
    }

    public static void orientSegments(List<PathSegmentAbsolute> segments, boolean CCW) {
        if(CCW) {
            orientCCW(segments);
        } else {
            orientCW(segments);
        }
    }
    
    //////////////////////////////////
    // Helpers
    /////////////////////////////////
    
    public static boolean hasPointOnBoundary(List<PathSegmentAbsolute> boundary, double[] pt, boolean canBeArc){
        // Uses a tolerance of 1e-10.
        return hasPointOnBoundary(boundary, pt, canBeArc, 1e-10 );
    }

    /**
     * The area is built once from the whole boundary; a point counts only if it lies on a segment
     * within tolerance and that segment lies on the area's boundary, and arcs are skipped unless
     * canBeArc is true.
     */
    public static boolean hasPointOnBoundary(List<PathSegmentAbsolute> boundary, double[] pt, boolean canBeArc, double tolerance){
        Area area = AreaFactory.makeArea(boundary);
        for(PathSegmentAbsolute a : boundary) {
            if(a instanceof IsArcAbsolute && !canBeArc) {
                continue;
            } else {
                if(a.isOnPathSegment(pt,tolerance) && AreaInterrogator.isOnBoundary(area,a)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps both lists so the comparison, including its tolerance, is done by
     * PathSegmentAbsolutesManager.
     */
    public static boolean equalSegments(List<PathSegmentAbsolute> segments1, List<PathSegmentAbsolute> segments2, double tolerance) {
        PathSegmentAbsolutesManager list1 = new PathSegmentAbsolutesManager(segments1);
        PathSegmentAbsolutesManager list2 = new PathSegmentAbsolutesManager(segments2);
        return list1.equals(list2,tolerance);
    }

    /**
     * Scans from the back for INCOMING and OUTGOING segments; for a removed line, collinear
     * duplicates and overlaps are removed too, which can split and append pieces.
     */
    public static void removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(List<PathSegmentAbsolute> segments) {
        int idx = segments.size();
        
        while(--idx >= 0) {
            PathSegmentAbsolute segment = segments.get(idx);
            if(segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING || segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.OUTGOING){
                segments.remove(idx);
                //removing a segment may cause others to overlap it, which should then also be removed

                if(segment instanceof LineSegmentAbsolute) {
                    LineSegmentAbsolute line = (LineSegmentAbsolute)segment;
                    removeCollinearSegmentsWith(segments, line);

                    // Removals and appended pieces shift positions, so the scan restarts from the
                    // new end rather than trusting the old index.
                    idx = segments.size();//reset the number of segments after these segments have been removed
                }
            } 
        }
    }

    /**
     * Scans from the back so removals do not skip elements; pieces appended by
     * removeOverlappingSegment land past the current index and are not checked again in this pass.
     */
    public static void removeCollinearSegmentsWith(List<PathSegmentAbsolute> segments, LineSegmentAbsolute bendLine) {
        int idx = segments.size();
        while(--idx >= 0) {
            if(segments.get(idx) instanceof LineSegmentAbsolute) {
                LineSegmentAbsolute segment = (LineSegmentAbsolute)segments.get(idx);
                if(bendLine.isCollinearWith(segment)) {
                    // Comparing against the reversed line as well makes equality independent of
                    // direction.
                    if(segment.approxEquals(bendLine, Constants.eps)|| segment.approxEquals(bendLine.reverse(), Constants.eps)) {
                        //straight up equal, just remove it
                        segments.remove(idx);
                    } else {
                        //overlapping, but not equal
                        if(segment.hasOverlap(bendLine)) {
                            segments.remove(idx);

                            // The overlapping segment is replaced by its pieces that lie off the
                            // bend line.
                            removeOverlappingSegment(segments, segment, bendLine);                                
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the longer of the two lines at the shorter one's end points and adds back the pieces
     * that do not lie on both lines. For a segment from (0,0) to (10,0) and a bend line from (3,0)
     * to (5,0), a split into 0-3, 3-5 and 5-10 keeps 0-3 and 5-10 as PROFILE segments.
     */
    private static void removeOverlappingSegment(List<PathSegmentAbsolute> segments, LineSegmentAbsolute segment, LineSegmentAbsolute bendLine) {
        List<PathSegmentAbsolute> subSegments = new ArrayList<>();
        //figure out the subsegments
        if(ScalarMath.greaterThan(segment.pathLength(), bendLine.pathLength())) {
            // Copied so that adding intersection points does not change the original segment.
            LineSegmentAbsolute tmpSegment = segment.copy();
            //split it at the bend line's end points
            tmpSegment.addIntersection(bendLine.getStart());
            tmpSegment.addIntersection(bendLine.getEnd());
            subSegments.addAll(PathSegmentAbsolutesManager.breakSegmentAtIntersections(tmpSegment));

            //mark the subsegments that aren't equal to the original segment as profile segments
            subSegments.stream()
                    .filter(f -> !f.approxEquals(segment, Constants.eps) && !f.approxEquals(segment.reverse(), Constants.eps))
                    .forEach(fe -> fe.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE));
        } else {
            // When the bend line is not longer, including equal length, it is the one split, at
            // the segment's end points.
            LineSegmentAbsolute tmpSegment = bendLine.copy();
            //split it at the segment's end points
            tmpSegment.addIntersection(segment.getStart());
            tmpSegment.addIntersection(segment.getEnd());
            subSegments.addAll(PathSegmentAbsolutesManager.breakSegmentAtIntersections(tmpSegment));

            //mark the subsegments that aren't equal to the original segment as profile segments
            subSegments.stream()
                    .filter(f -> !f.approxEquals(segment, Constants.eps) && !f.approxEquals(segment.reverse(), Constants.eps) )
                    .forEach(fe -> fe.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE));
        }

        // Every piece is added back except the one lying on both the segment and the bend line.
        subSegments.removeIf(s -> segment.isOnPathSegment(s.getStart(), Constants.eps) && segment.isOnPathSegment(s.getEnd(), Constants.eps)
                && bendLine.isOnPathSegment(s.getStart(), Constants.eps) && bendLine.isOnPathSegment(s.getEnd(), Constants.eps));
        // Surviving pieces are appended at the end of the list rather than put back at the removed
        // segment's position.
        segments.addAll(subSegments);
    }
    
    
}
