/*
 * Maps points on path segments into the coordinates of a chosen reference thing or thick face, and
 * uses that to find which face of another part carries the segment nearest a given one. The ascend
 * methods first take a point from segment-local coordinates into the segment's parent with
 * fromSegmentLocalCoords, then pass it through coordinate transformers up to the reference.
 * getClosestFaceToSegmentInOtherPart samples the start, midpoint and end of each segment and lifts
 * them into the assembly. It then projects them onto the plane of a face and keeps the face whose
 * segment scores the lowest aggregate distance. Every method is static and no state is shared
 * between calls.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2DBuilder;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Helper class for locating points on pathSegments relative to other things
 */
public class PathSegmentInterragator
{

    
    /**
     * Applies segType to every segment whose type is unset or NONE.
     * @param segs
     * @param segType
     */
    public static void setSegmentTypeTo(List<PathSegment> segs, PathSegmentAbsolute.SEG_TYPE segType)
    {
        for (PathSegment psegment : segs)
        {
            // Segments that already carry a type other than NONE keep it, so calling this twice
            // with different types leaves the first type in place.
            if (psegment.getSegType() == null || psegment.getSegType() == PathSegmentAbsolute.SEG_TYPE.NONE)
            {
                psegment.setSegType(segType);
            }
        }
    }

    /**
     * bubble up the position of a point on a segment relative to a parent or
     * assembly
     *
     * @param ptAlongSegment
     * @param s
     * @param reference
     * @param connectionType
     * @return - bubbled up coordinates
     */
    public static double[] ascendPositionOnSegment(double ptAlongSegment, PathSegment s,
                                                   Thing reference,
                                                   Connectable.CONNECTION_TYPE connectionType)
    {
        // The double is read by the segment's own getPointAlongSegment, and the local point it
        // returns is lifted by ascendPtOnSegment; callers in this class pass 0 for the start
        // sample.
        double[] ptOnSegment = s.getPointAlongSegment(ptAlongSegment);
        return ascendPtOnSegment(ptOnSegment, s, reference, connectionType);
    }

    /**
     * Same two-step path as the Thing overload, but lifts into a thick face, with onBottom
     * choosing whether the metal thickness is added to the height.
     */
    public static double[] ascendPositionOnSegment(double ptAlongSegment, PathSegment s,
                                                   ThickFace reference,
                                                   boolean onBottom,
                                                   Connectable.CONNECTION_TYPE connectionType)
    {
        double[] ptOnSegment = s.getPointAlongSegment(ptAlongSegment);
        return ascendPtOnSegment(ptOnSegment, s, reference, onBottom, connectionType);
    }

    /**
     * With a null reference the point is returned in the parent's coordinates. Otherwise
     * inAssemblyView is true only when the reference is an Assembly, and a Thing3D reference is
     * first tried through the thick face that owns the segment's parent profile.
     */
    public static double[] ascendPtOnSegment(double[] ptOnSegment, PathSegment s, Thing reference, Connectable.CONNECTION_TYPE connectionType)
    {
        double[] positionInParent = s.fromSegmentLocalCoords(ptOnSegment);

        if (null != reference)
        {
            boolean inAssemblyView = (reference instanceof Assembly);
            if (reference instanceof Thing3D)
            {
                // Profiles are compared with ==, so only the very object that is a face's base or
                // adjusted profile matches; if several faces match, the first one in the stream
                // wins.
                Optional<ThickFace> parentFace = ThingExplorer.getFaces(reference.getTopAssembly()).stream()
                        .filter(face -> face.getProfileComponent().getBaseProfile() == s.getParent()
                                || face.getProfileComponent().getAdjustedProfile() == s.getParent()).findFirst();
                if (parentFace.isPresent())
                {
                    ThickFace f = parentFace.get();
                    // Two hops: the face's flats transformer takes the point into the face, then
                    // the face's transformer takes it on into the 3D reference.
                    double[] positionInFace = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(positionInParent, f, connectionType, inAssemblyView);
                    return f.getCoordinateTransformerD().getLocationRelativeTo(positionInFace, (Thing3D) reference, connectionType, inAssemblyView);
                }

            }
            // Used when the reference is not a Thing3D or no face owns the segment's parent: one
            // direct transform from the parent to the reference.
            return s.getParent().getCoordinateTransformerD().getLocationRelativeTo(positionInParent, reference, connectionType, inAssemblyView);
        }
        return positionInParent;
    }

    public static double[] ascendPtOnSegment(double[] ptOnSegment, PathSegment s, ThickFace reference, boolean onBottom, Connectable.CONNECTION_TYPE connectionType)
    {
        double[] positionInParent = s.fromSegmentLocalCoords(ptOnSegment);

        if (null != reference)
        {
            // Assembly view is always passed as false here, whatever kind of thing owns the face.
            positionInParent = s.getParent().getCoordinateTransformerD().getLocationRelativeTo(positionInParent, reference, connectionType, false);
            MetalInfo metal = reference.getMetal();
            if (null != metal)
            {
                // The transformed array is changed in place and needs at least three components;
                // for example, with thickness 2 a bottom point at z 0 ends at z 2, while a top
                // point stays at 0.
                positionInParent[2] += (onBottom ? reference.getMetal().getThickness() : 0);
            }
            else
            {
                // Without metal the point is returned with no thickness offset and only a log
                // entry records it.
                Logger.getInstance().addEntry("error", "Reference " + reference.getDisplayName() + " has no metal set!");
            }
        }
        return positionInParent;
    }

    /**
     * Returns empty when f has no parent assembly or p has no path face segments; onBottom chooses
     * which side of f defines the projection plane.
     */
    public static Optional<ThickFace> getClosestFaceToSegmentInOtherPart(PathSegment s, Part p, ThickFace f, boolean onBottom)
    {

        Optional<Assembly> assemblyOp = f.getParentAssembly();
        if (!assemblyOp.isPresent())
        {
            return Optional.empty();
        }

        Assembly a = assemblyOp.get();

        Plane2D plane = Subspace2DBuilder.makePlane2DForFaceInAssemblyViewCoords(f, onBottom);

        // The start comes from position 0 along the segment, while the midpoint and end are local
        // points passed straight into ascendPtOnSegment; all use AS_IS.
        double[] start = PathSegmentInterragator.ascendPositionOnSegment(0, s, a, Connectable.CONNECTION_TYPE.AS_IS);
        double[] middle = PathSegmentInterragator.ascendPtOnSegment(s.getMidPt(), s, a, Connectable.CONNECTION_TYPE.AS_IS);
        double[] end = PathSegmentInterragator.ascendPtOnSegment(s.getEnd().getPt(), s, a, Connectable.CONNECTION_TYPE.AS_IS);

        // Projecting into the plane's oriented subspace puts both point sets in the same 2D frame
        // before distances are taken.
        start = plane.projectOntoOrientedSubspace(start);
        middle = plane.projectOntoOrientedSubspace(middle);
        end = plane.projectOntoOrientedSubspace(end);
        List<double[]> pointsOnSegment = Arrays.asList(start, middle, end);

        // Starts at Double.MAX_VALUE so the first scored segment always becomes the current best.
        double closetSegment = Double.MAX_VALUE;
        Optional<ThickFace> closetFace = Optional.empty();
        for (PathFace otherFace : ThingExplorer.getPathFaces(p))
        {
            // Each adjusted segment of a face's base profile is scored on its own, but the result
            // reports the face that owns the best segment.
            for (PathSegment ps : otherFace.getProfileComponent().getBaseProfile().getAdjustedSegments())
            {

                List<double[]> pointsOnOtherSegment = getProjectedPoints(ps, a, plane);

                double segmentScore = VecMath.getDistanceAggregateBetweenPointSets(pointsOnSegment, pointsOnOtherSegment);
                // Only a score that ScalarMath.lessThan judges smaller under Constants.eps
                // replaces the best, so otherwise the earlier face is kept.
                if (ScalarMath.lessThan(segmentScore, closetSegment, Constants.eps))
                {
                    closetSegment = segmentScore;
                    closetFace = Optional.of(otherFace);
                }
            }
        }

        return closetFace;
    }

    /**
     * Mirrors the sampling used for the target segment so both lists line up point by point as
     * start, middle, end.
     */
    private static List<double[]> getProjectedPoints(PathSegment ps, Assembly a, Plane2D plane)
    {
        double[] s = PathSegmentInterragator.ascendPositionOnSegment(0, ps, a, Connectable.CONNECTION_TYPE.AS_IS);
        double[] m = PathSegmentInterragator.ascendPtOnSegment(ps.getMidPt(), ps, a, Connectable.CONNECTION_TYPE.AS_IS);
        double[] e = PathSegmentInterragator.ascendPtOnSegment(ps.getEnd().getPt(), ps, a, Connectable.CONNECTION_TYPE.AS_IS);

        s = plane.projectOntoOrientedSubspace(s);
        m = plane.projectOntoOrientedSubspace(m);
        e = plane.projectOntoOrientedSubspace(e);
        return Arrays.asList(s, m, e);
    }
}
