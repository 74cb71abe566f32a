/*
 * Collects the flat profile segments of every solid visited in a part and turns them into one
 * outer loop and any number of inner loops. actOn takes each solid's adjusted profile as absolute
 * segments, tags them by role, maps them to part or view coordinates and appends them, oriented
 * CCW, to allSegments. generateLoops then drains allSegments. It builds the outer loop first,
 * after rotating the list so a chosen start segment leads, and puts the remaining segments into
 * repeated inner loop passes. Visiting must finish, and forPanel must be set, before generateLoops
 * runs.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute.SEG_TYPE;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import static com.melrivel.space.ScalarMath.equal;
import static com.melrivel.space.ScalarMath.isZero;
import static com.melrivel.space.ScalarMath.lessThan;
import static com.melrivel.space.ScalarMath.modulo;
import static com.melrivel.space.VecMath.angle2DDegrees;
import static com.melrivel.space.VecMath.magnitude;
import static com.melrivel.space.VecMath.subtract;
import static com.melrivel.space.bounds.CentroidCalculator.calculateFor;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.combineSegmentsMinusLast;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.makeAbsoluteSegments;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.makeSegmentsOrientedToViewCoords;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.orientCCW;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.setParentThing2D;
import static com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator.setSegmentTypeTo;

class AdjustedProfileGeneratorStrategy implements Thing3DVisitorStrategy {
    
    /**
     * Shared pool that visiting fills and loop generation consumes. prepForOuterLoopGeneration
     * reorders it before the outer perimeter is built.
     */
    private final List<PathSegmentAbsolute> allSegments;
    private final ProfileManager profileManager;
    private final Connectable.CONNECTION_TYPE connectionType;
    private final boolean combineSegments;
    private final boolean orientToView;
    private boolean forPanel;
    /**
     * Parent segment id that the outer loop should start on; empty when none was supplied.
     */
    private Optional<String> flatPatterStartSegId;
    
    public AdjustedProfileGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType, boolean combineSegments) {
        this(connectionType, combineSegments, false);
    }

    /**
     * Delegates with orientToView false, then replaces the empty start id left by the chained
     * constructor. A null id stays empty.
     */
    public AdjustedProfileGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType, boolean combineSegments, String flatpatternStartSegId) {
        this(connectionType, combineSegments, false);
        flatPatterStartSegId = Optional.ofNullable(flatpatternStartSegId);
    }
    
    public AdjustedProfileGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType, boolean combineSegments, boolean orientToView) {
        this.connectionType = connectionType;
        allSegments = new ArrayList<>();
        profileManager = new ProfileManager();
        this.combineSegments = combineSegments;
        this.orientToView = orientToView;
        flatPatterStartSegId = Optional.empty();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // Solids that are neither a ThickFace nor an extruded side sweep leave adjustedProfile
        // null and so contribute no segments.
        if (thing3DToVisit instanceof Solid) {
            Solid solid = (Solid) thing3DToVisit;
            CompositePath adjustedProfile = null;
            if (solid instanceof ThickFace) {
                ThickFace f = (ThickFace) thing3DToVisit;
                adjustedProfile = f.getProfileComponent().getAdjustedProfile();
            } else if (ThingInterrogator.isExtrudedSideSolid(solid)) {
                Sweep sweep = (Sweep) solid;
                adjustedProfile = sweep.getArea().makeCompositePath();
            }

            List<PathSegmentAbsolute> segmentsToAdd;
            if (orientToView) {
                segmentsToAdd = makeOutlineOrientedToViewCoords(solid, adjustedProfile);
            } else {
                segmentsToAdd = makeOutlineInPartCoords(solid, adjustedProfile);
            }
            // Uses the list overload, which orients the batch CCW before appending each non-empty
            // segment.
            addToAllSegmentsQuietly(segmentsToAdd);
        }
    }
    
    /**
     * The two outline builders differ only in the coordinate mapping, and a null profile yields an
     * empty list.
     */
    private List<PathSegmentAbsolute> makeOutlineOrientedToViewCoords(Solid solid, CompositePath adjustedProfile) {
        List<PathSegmentAbsolute> outlineInPartCoords = new ArrayList<>();
        if (adjustedProfile != null) {
            List<PathSegmentAbsolute> segments = makeAbsoluteSegments(adjustedProfile);
            setProperSegmentTypes(solid, segments);
            outlineInPartCoords.addAll(makeSegmentsOrientedToViewCoords(solid, connectionType, segments));
        }
        return outlineInPartCoords;
    }

    private List<PathSegmentAbsolute> makeOutlineInPartCoords(Solid solid, CompositePath adjustedProfile) {
        List<PathSegmentAbsolute> outlineInPartCoords = new ArrayList<>();
        if (adjustedProfile != null) {
            List<PathSegmentAbsolute> segments = makeAbsoluteSegments(adjustedProfile);
            setProperSegmentTypes(solid, segments);
            outlineInPartCoords.addAll(makeSegmentsInPartCoords(solid, connectionType, segments));
        }
        return outlineInPartCoords;
    }
    
    /**
     * For a bend, each segment whose direction is parallel (within Constants.eps) to
     * incomingBendEnd is tagged. The first becomes INCOMING and the second OUTGOING, while later
     * parallel ones keep their earlier type. Every non-parallel segment becomes BENDSEG. All other
     * solids get PROFILE on every segment. In both cases each segment's parent Thing2D is set from
     * the solid's flats.
     */
    private void setProperSegmentTypes(Solid solid, List<PathSegmentAbsolute> segments) {
        if (solid instanceof PathBend) {
            PathBend bend = (PathBend)solid;
            double[] incomingBendEnd;
             // If the bend's edges are not set yet, the call chain throws NullPointerException.
             // The edges are then computed for this flat pattern and the read is retried once.
             try{
                 incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getPt(), 3);
             } catch(NullPointerException ex) {
                 bend.setEdgesForThisFlatPattern();
                 incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getPt(), 3);
             }
            Optional<PathSegmentAbsolute>incoming = Optional.empty();
            Optional<PathSegmentAbsolute>outgoing = Optional.empty();
            for (PathSegmentAbsolute segment : segments) {
                // The segment's direction vector is trimmed or zero-padded to three components so
                // it can be compared with the three-component incomingBendEnd.
                double[] segmentEnd = Arrays.copyOf(VecMath.subtract(segment.getEnd(), segment.getStart()), 3);
                if (VecMath.parallel(incomingBendEnd, segmentEnd, Constants.eps)) {
                    if (!incoming.isPresent()) {
                        segment.setSegType(SEG_TYPE.INCOMING);
                        incoming = Optional.of(segment);
                    } else if(!outgoing.isPresent()) {
                        segment.setSegType(SEG_TYPE.OUTGOING);
                        outgoing = Optional.of(segment);
                    }
                } else {
                    segment.setSegType(SEG_TYPE.BENDSEG);
                }
            }
        } else {
            setSegmentTypeTo(segments, SEG_TYPE.PROFILE);
        }
        setParentThing2D(segments, solid.getFlats());
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Only real connections to existing children are followed, so virtual or non-existent
        // attachments add no segments.
        return connection.isExist() && connection.getChild().isExist() && !connection.isVirtual();
    }
    
    public ProfileManager getProfileManager() {
        return profileManager;
    }
    
    private void addToAllSegmentsQuietly(PathSegmentAbsolute segment) {
        // Null segments and those empty within 1e-8 are dropped, so zero-length pieces never reach
        // perimeter building.
        if (segment != null && !segment.isEmpty(1e-8)) {
            allSegments.add(segment);
        }
    }
    
    public void addToAllSegmentsAsIs(List<PathSegmentAbsolute> nextSegments) {
        for (PathSegmentAbsolute nextSegment : nextSegments) {
            addToAllSegmentsQuietly(nextSegment);
        }
    }
    
    public void addToAllSegmentsQuietly(List<PathSegmentAbsolute> nextSegments) {
        orientCCW(nextSegments);
        addToAllSegmentsAsIs(nextSegments);
    }
    
    /**
     * The outer loop must run first, because it takes its segments from allSegments before the
     * inner loop passes consume whatever is left.
     */
    public void generateLoops(OptionalDouble flatpatternVersion) {
        generateOuterLoop(flatpatternVersion);
        generateInnerLoops();
    }
    
    public void generateOuterLoop(OptionalDouble flatpatternVersion) {
        if (!allSegments.isEmpty()) {
            prepForOuterLoopGeneration();
            // By this point allSegments has been reordered so the chosen start segment is first
            // when the list is handed to buildPerimeter.
            List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(allSegments);
            orientCCW(perimeter);
            // combineSegmentsMinusLast runs after CCW orientation, so merging sees the final
            // segment order.
            if (combineSegments) {
                combineSegmentsMinusLast(perimeter);
            }
            profileManager.addOuterLoopSegments(perimeter);
        }
    }

    /**
     * Panels keep the collected order. Otherwise the start segment is the one whose parent has the
     * given id, or else the heuristic pick. orElse evaluates findPossibleStartSeg even when an id
     * is present, and that search can rotate allSegments itself. The while loop then moves the idx
     * leading elements to the end: with [a,b,c,d] and c at index 2, the list becomes [c,d,a,b]. A
     * null or absent segment (indexOf -1) leaves the order unchanged.
     */
    private void prepForOuterLoopGeneration() {
        removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(allSegments);
        if (!forPanel) {
            PathSegmentAbsolute segment =  flatPatterStartSegId.map(segId-> findPathSegmentAbsByParentSegID(segId)).orElse(findPossibleStartSeg());
            if (null != segment) {
                int idx = allSegments.indexOf(segment);
                while (--idx >= 0)
                    allSegments.add(allSegments.remove(0));
            }
        }
    }

    private PathSegmentAbsolute findPathSegmentAbsByParentSegID(String segId) {
        // Returns null when no segment matches. If several segments share the parent id, findAny
        // may return any of them.
        return allSegments.stream().filter(segAbs->segAbs.getParent().getSegID().isId(segId)).findAny().orElse(null);
    }

    /**
     * Narrows the candidates in stages: first not a bend segment, then a path length of at least
     * 0.01, then line segments, then axis-aligned lines. Whenever a filter would leave nothing,
     * the segment of the previous stage farthest from the centroid is chosen instead. A candidate
     * is therefore returned whenever the input is non-empty. Example: if no segment is a line, the
     * choice is made among the non-bend segments of sufficient length.
     */
    private PathSegmentAbsolute findPossibleStartSeg() {
        PathSegmentAbsolute segment;
        List<PathSegmentAbsolute> possibleStartingSegments = allSegments.stream()
                .filter(seg -> !startsOnBendSegment(seg))
                .collect(Collectors.toList());
        if (possibleStartingSegments.isEmpty()) {
            // Passes allSegments itself, so the rotation inside getProfileStartOnExteriorSegment
            // reorders the shared pool in this case.
            segment = getProfileStartOnExteriorSegment(allSegments);
        } else {
            segment = findPossibleStartingSegBigEnough(possibleStartingSegments);
        }
        return segment;
    }

    private PathSegmentAbsolute findPossibleStartingSegBigEnough( List<PathSegmentAbsolute> possibleStartingSegments) {
        PathSegmentAbsolute segment;
        List<PathSegmentAbsolute> newPossibleStartingSegments = possibleStartingSegments.stream()
                .filter(seg -> !startsOnSmallSegment(seg))
                .collect(Collectors.toList());
        if (newPossibleStartingSegments.isEmpty()) {
            segment = getProfileStartOnExteriorSegment(possibleStartingSegments);
        } else {
            segment = findPossibleStartingSegNonArc(newPossibleStartingSegments);
        }
        return segment;
    }

    private PathSegmentAbsolute findPossibleStartingSegNonArc(List<PathSegmentAbsolute> possibleStartingSegments) {
        PathSegmentAbsolute segment;
        List<PathSegmentAbsolute> newPossibleStartingSegments = possibleStartingSegments.stream()
                .filter(LineSegmentAbsolute.class::isInstance)
                .collect(Collectors.toList());
        if (newPossibleStartingSegments.isEmpty()) {
            segment = getProfileStartOnExteriorSegment(possibleStartingSegments);
        } else {
            segment = findPossibleStartingSegHorizontalLine(newPossibleStartingSegments);
        }
        return segment;
    }

    private PathSegmentAbsolute findPossibleStartingSegHorizontalLine(List<PathSegmentAbsolute> possibleStartingSegments) {
        PathSegmentAbsolute segment;
        List<PathSegmentAbsolute> newPossibleStartingSegments = possibleStartingSegments.stream()
                .filter(seg->isModulo90Segment(seg))
                .collect(Collectors.toList());

        if (newPossibleStartingSegments.isEmpty()) {
            segment = getProfileStartOnExteriorSegment(possibleStartingSegments);
        } else {
            // Even among axis-aligned lines, the final choice is the one farthest from the
            // centroid.
            segment = getProfileStartOnExteriorSegment(newPossibleStartingSegments);
        }
        return segment;
    }


    /**
     * Each pass builds one loop from what remains in allSegments, orients it CCW, optionally
     * merges its segments and records it as an inner loop. The loop ends only when allSegments is
     * empty, so it depends on buildPerimeter removing the segments it uses. If that never happens,
     * the 10000-pass cap logs an error and returns.
     */
    public void generateInnerLoops() {
        int numIterations = 0;
        while (!allSegments.isEmpty()) {
            if (numIterations > 10000) {
                Logger.getInstance().addEntry("error","Exceeded maximum number of iterations allowed here!");
                return;
            }
            List<PathSegmentAbsolute> innerLoop = PathSegmentAbsolutesManager.buildPerimeter(allSegments);
            orientCCW(innerLoop);
            if (combineSegments) {
                combineSegmentsMinusLast(innerLoop);
            }
            profileManager.addInnerLoop(innerLoop);
            numIterations++;
        }
    }
    
    /**
     * Scores each candidate by the summed distances of its start, mid and end points from the
     * centroid of all segments, not just the candidates. Each distance is scaled by 1e8 and
     * truncated to long, so scores compare at 1e-8 resolution; for example, distances 1.0, 1.5 and
     * 2.0 score 450000000. The strict > keeps the earliest candidate on ties. The candidate list
     * is then rotated so the winner sits at index 0 and is returned. An empty list throws from
     * get(0).
     */
    private PathSegmentAbsolute getProfileStartOnExteriorSegment(List<PathSegmentAbsolute> firstSegments) {
        double[] center = calculateFor(allSegments);
        int idx = 0;
        Long maxDist = Long.MIN_VALUE;
        for (int i = 0; i < firstSegments.size(); i++) {
            long d = (long) (magnitude(subtract(firstSegments.get(i).getStart(), center)) * Math.pow(10, 8));
            d += (long) (magnitude(subtract(firstSegments.get(i).getMid(), center)) * Math.pow(10, 8));
            d += (long) (magnitude(subtract(firstSegments.get(i).getEnd(), center)) * Math.pow(10, 8));
            if (d > maxDist) {
                maxDist = d;
                idx = i;
            }
        }
        
        while (--idx >= 0)
            firstSegments.add(firstSegments.remove(0));
        return firstSegments.get(0);
    }

    private boolean hasLineSegments() {
        return allSegments.stream().anyMatch(segment -> (segment instanceof LineSegmentAbsolute));
    }
    
    private static boolean startsOnArcSegment(PathSegmentAbsolute segment) {
        return segment instanceof IsArcAbsolute;
    }

    private static boolean startsOnBendSegment(PathSegmentAbsolute segment) {
        return segment.getSegType() == SEG_TYPE.BENDSEG;
    }

    /**
     * Segments shorter than 0.01 are excluded from the start candidates in
     * findPossibleStartingSegBigEnough.
     */
    private static boolean startsOnSmallSegment(PathSegmentAbsolute segment) {
        return lessThan(segment.pathLength(), 0.01);
    }
    
    /**
     * Accepts directions whose angle is a multiple of 90 degrees within 1e-4. The check against
     * 90.0 catches remainders just below 90, e.g. 269.99995 gives 89.99995. An angle of 45 gives
     * 45 and fails.
     */
    private static boolean isModulo90Segment(PathSegmentAbsolute segment) {
        double[] e = subtract(segment.getEnd(), segment.getStart());
        double angleMod90 = modulo(angle2DDegrees(e), 90);
        return isZero(angleMod90, 1e-4) || equal(angleMod90, 90.0, 1e-4);
    }

    private boolean hasImproperStartSegment_old() {
        PathSegmentAbsolute segment = allSegments.get(0);

        return hasLineSegments() && startsOnArcSegment(segment)|| startsOnBendSegment(segment) || startsOnSmallSegment(segment);
    }

    public boolean isForPanel() {
        return forPanel;
    }

    /**
     * Must be called before generateLoops. For a panel, no start-segment rotation happens at all.
     */
    public void setForPanel(boolean forPanel) {
        this.forPanel = forPanel;
    }
}
