/*
 * Bends a flat sheet-metal assembly that holds a single sheet part. Each bend line is placed on
 * the part's initial face in collinear groups, and the success of the bend is judged by comparing
 * flat areas. bendPart first adjusts where the profile starts. It then detaches all bend lines and
 * groups them into collinear sets. It places one set per loop pass and re-splits the next set by
 * face after each placement. Afterwards it rebases onto the face that holds the original flat
 * centroid. If the flat area before and after bending differs by 0.05 or more, the entry method
 * re-bends a copy taken earlier with a k-factor lowered by 0.005.
 */
package com.melrivel.workstations.constraints;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.CentroidCalculator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.BendLineCleanser;
import com.melrivel.things.thing2d.visitors.BendLineCollector;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.sort.SortBendLinesByEndPointMagnitudeInRootCoords;
import com.melrivel.utils.sort.SortListOfBendLinesByCollinearityRating;
import com.melrivel.viewer.RebasePartAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; no state is kept between calls.
 */
public class BendStation {

    /**
     * Returns the input bent in place, or a bent copy if the first attempt fails. Input with more
     * than one sheet part, or with no first child part, is returned without bending.
     */
    public static Assembly convertDXFFlatAssemblyToAssembly(Assembly assemblyFlat) throws BadMetalInfoException, BadFormulaException {
        if (ThingInterrogator.getSheetParts(assemblyFlat).size() > 1) {
            Logger.getInstance().addEntry("debug", "Should only have one part in a DXF import!");
            return assemblyFlat;
        }

        /** Initial Bend */
        Part part = assemblyFlat.getFirstChildPart();
        if (part == null) {
            Logger.getInstance().addEntry("error", "This assembly has no base part");
            return assemblyFlat;
        }
        // The copy is taken before bendPart because bending changes the part in place; the retry
        // needs the unbent flat state.
        Assembly assemblyCopy = assemblyFlat.copy();
        boolean partBentSuccessfully = bendPart(part);
        if (!partBentSuccessfully) {
            /** Rebend the copy with a slightly smaller k-factor */
            Part partCopy = assemblyCopy.getFirstChildPart();
            Parser parser = partCopy.getParser();
            Parameter kFactorParam = parser.getParameterSet().getParamByName("KFactor");
            if (kFactorParam == null) {
                Logger.getInstance().addEntry("error", "No kfactor in DXF flat assembly");
                throw new BadFormulaException("No kfactor in DXF flat assembly");
            } else {
                try {
                    // The formula must be a plain number, for example "0.44", which becomes about
                    // 0.435; an expression makes parseDouble throw, and this is rethrown as
                    // BadFormulaException.
                    double kFactor = Double.parseDouble(kFactorParam.getFormula());
                    kFactor -= 0.005;  // make it smaller
                    kFactorParam.setFormula("" + kFactor);
                    // This comes before the rebend, so the changed formula is already in place
                    // when bendPart runs on the copy.
                    parser.checkListeners();
                    partBentSuccessfully = bendPart(partCopy);
                    if (!partBentSuccessfully) {
                        // A second failure throws with the original part, not the copy.
                        throw new BadMetalInfoException(part);
                    }
                    partCopy.setBadSideBottom(true);
                    // The mark flag is read from the assembly's parameter set, not from the part's
                    // own parser.
                    setRedGreenMark(assemblyCopy.getParser().getParameterSet(), partCopy);
                    return assemblyCopy;

                } catch (NumberFormatException ex) {
                    throw new BadFormulaException(ex.getMessage());
                }
            }
        } else {
            part.setBadSideBottom(true);
            setRedGreenMark(assemblyFlat.getParser().getParameterSet(), part);
            return assemblyFlat;
        }

    }

    /**
     * If the parameter is missing, the flag is set to false. If its formula fails to evaluate, the
     * error is logged and the part's flag is left unchanged.
     */
    private static void setRedGreenMark(ParameterSet pSet, Part p) {
        Parameter markRedParameter = pSet.getParamByName("Mark Red at Laser");
        if (markRedParameter != null) {
            try {
                Value value = new Value(markRedParameter.getFormula(), pSet);
                p.setMarkRedAtLaser(value.getTruth());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            p.setMarkRedAtLaser(false);
        }
    }

    /**
     * Returns true when the flat area of the remade flat pattern is within 0.05 of the original
     * outline's area.
     */
    private static boolean bendPart(Part part) {
        ThickFace f = part.getInitialFace();
        preBendPartCheck(part);
        // The outline is read after preBendPartCheck, because that check may rotate and translate
        // the base profile.
        CompositePath initialOutline = f.getProfileComponent().getAdjustedProfile();
        // The centroid is taken on the unbent face and used after bending to choose the face to
        // rebase onto.
        double[] centroid = CentroidCalculator.calculateFor(f);
        // This detaches every bend line from its parent, so bends return to the face only through
        // processCollinearBends.
        List<List<BendLine>> bendCollection = collinearizeBendsIn(f);
        double flatAreaBefore = calcFlatAreaBeforeBending(part);
        // Each pass consumes the head set; the next set may then be replaced by per-face groups,
        // so the list can grow between passes.
        while (!bendCollection.isEmpty()) {
            processCollinearBends(f, bendCollection.remove(0), initialOutline);
            checkBendCollectionSortAfterPlacement(part, bendCollection);
        }
        BendLineCleanser.cleanse(part);
        // The first pickable face, other than the initial one, whose flat coordinates contain the
        // old centroid becomes the new base. The break stops after one rebase. If no face matches,
        // the initial face stays the base.
        for (Face face : ThingExplorer.getPickableFaces(part)) {
            if (!face.equals(part.getInitialFace()) && face instanceof ThickFace
                    && ((ThickFace) face).containsPartPoint(centroid, Connectable.CONNECTION_TYPE.FLAT)) {
                RebasePartAction rebasePartAction = new RebasePartAction((ThickFace) face, null);
                rebasePartAction.performRebase();
                break;
            }
        }
        double flatAreaAfter = calcFlatAreaAfterBending(part);
        double deltaArea = Math.abs(flatAreaAfter - flatAreaBefore);
        // For example, 1000.00 before and 1000.03 after gives a delta of 0.03, which passes;
        // 1000.08 would fail. A 0 returned by either area helper makes the delta equal to the
        // other area.
        return ScalarMath.lessThan(deltaArea, 0.05);
    }

    /**
     * Returns 0 and logs when the part has no initial face.
     */
    private static double calcFlatAreaBeforeBending(Part part) {
        ThickFace baseFace = part.getInitialFace();
        if (baseFace == null) {
            Logger.getInstance().addEntry("debug", "Part has no base face set!");
            return 0;
        }
        return AreaFactory.calcAreaOfOutline(baseFace);
    }

    /**
     * The flat pattern is remade from the bent part, so its area reflects the bends as placed.
     */
    private static double calcFlatAreaAfterBending(Part part) {
        FlatpatternThing2D flatpattern = part.remakeFlatpattern();
        if (flatpattern == null) {
            Logger.getInstance().addEntry("debug", "Part has no flatpattern!");
            return 0;
        }
        return AreaFactory.calcAreaOfProfile(flatpattern);
    }

    private static List<List<BendLine>> collinearizeBendsIn(Thing3D thing3DToCheck) {
        return collinearizeBends(BendLineCollector.getBendLinesInThing3D(thing3DToCheck));
    }

    /**
     * The input list is emptied, since every element is removed from it. Each bend's center line
     * and incoming and outgoing lines are set up while it is still attached, and only then is it
     * detached.
     */
    private static List<List<BendLine>> collinearizeBends(List<BendLine> bendLines) {
        List<BendLine> tmpBends = new ArrayList<>();
        for (int idx = bendLines.size(); --idx >= 0; ) {
            BendLine bend = bendLines.remove(idx);
            bend.initCenterLine();
            bend.setIncomingAndOutgoing();
            bend.removeFromParent();
            tmpBends.add(bend);
        }

        List<List<BendLine>> bendCollection = BendLine.separateIntoCollinearBends(tmpBends);
        // Sets are ordered by collinearity rating; within a set, bends are re-sorted by end-point
        // magnitude only when there are more than two.
        Collections.sort(bendCollection, new SortListOfBendLinesByCollinearityRating());
        for (List<BendLine> bends : bendCollection) {
            if (bends.size() > 2) {
                Collections.sort(bends, new SortBendLinesByEndPointMagnitudeInRootCoords());
            }
        }
        return bendCollection;
    }

    /**
     * After a placement the face layout has changed, so a head set with more than one bend is
     * replaced by one list per face it now falls in. Bends in no face are dropped. If none fall in
     * a face, the set disappears.
     */
    private static void checkBendCollectionSortAfterPlacement(Part part, List<List<BendLine>> bendCollection) {
        if (!bendCollection.isEmpty() && bendCollection.get(0).size() > 1) {
            Map<String, List<BendLine>> faceToCollinearBendsMap = getFaceToCollinearBendsMap(part, bendCollection.remove(0));
            // Entries are inserted at index 0 from last to first, so they end up in the map's
            // iteration order. For example, entries A, B, C are inserted as C, then B, then A,
            // giving A, B, C at the front. HashMap iteration order is unspecified.
            for (int idx = faceToCollinearBendsMap.size(); --idx >= 0; ) {
                List<Map.Entry<String, List<BendLine>>> entry = ListHelpers.asArrayList(faceToCollinearBendsMap.entrySet());
                bendCollection.add(0, entry.get(idx).getValue());
            }
        }
    }

    /**
     * Groups bends by the ID of the flat face that contains each center line's midpoint. Within a
     * group, bends keep their input order.
     */
    private static Map<String, List<BendLine>> getFaceToCollinearBendsMap(Part part, List<BendLine> collinearBends) {
        Map<String, List<BendLine>> faceToCollinearBendsMap = new HashMap<>();
        for (BendLine collinearBend : collinearBends) {
            double[] centerLineMidPt = collinearBend.getCenterLine().getMid();
            ThickFace f = part.getFaceAtPartPoint(centerLineMidPt, Connectable.CONNECTION_TYPE.FLAT);
            if (f != null) {
                String faceID = f.getID();
                if (!faceToCollinearBendsMap.containsKey(faceID)) {
                    faceToCollinearBendsMap.put(faceID, new ArrayList<>());
                }
                faceToCollinearBendsMap.get(faceID).add(collinearBend);
            } else {
                Logger.getInstance().addEntry("debug", "BendLine " + collinearBend + " lives in no face in " + part.getDisplayName());

            }
        }
        return faceToCollinearBendsMap;
    }

    private static boolean hasADownBend(List<List<BendLine>> bendCollection) {
        for (List<BendLine> bendLines : bendCollection) {
            for (BendLine bendLine : bendLines) {
                if (ScalarMath.isNegative(bendLine.getBAng())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first bend's attachment is added to the face's flats so the boundary check can see it.
     * Only that bend is checked, and its result decides the path for the whole set. Both paths
     * remove the attachment again.
     */
    private static void processCollinearBends(ThickFace f, List<BendLine> collinearBends, CompositePath initialOutline) {
        BendLine bend = collinearBends.get(0);
        bend.setParentFace(f);
        Attachment2D bendAttach2D = bend.getAttach2D();
        f.getFlats().setParentFace(f);
        Thing2DModifier.addAttach2D(f.getFlats(), bendAttach2D);
        DesignCheckResults results = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bend);
        if (results.isEmpty()) {
            processValidCollinearBends(f, collinearBends, bendAttach2D, initialOutline);
        } else {
            processInvalidCollinearBends(f, collinearBends, bendAttach2D, initialOutline);
        }
    }

    private static void processValidCollinearBends(ThickFace f, List<BendLine> collinearBends, Attachment2D bendAttach2D, CompositePath initialOutline) {
        //TODO !!!!!! IMPORTANT: All bendLines here should fall inside the face
        CutNBendFactory.processBendLineInFace(f, collinearBends, initialOutline);
        // In the valid path, the attachment is removed only after processing, so it is still
        // present while the set is processed.
        Thing2DModifier.removeAttach2D(f.getFlats(), bendAttach2D);
    }

    private static void processInvalidCollinearBends(ThickFace f,
                                                     List<BendLine> collinearBends,
                                                     Attachment2D bendAttach2D,
                                                     CompositePath initialOutline) {
        // In the invalid path, the attachment is removed before placement, and placement starts
        // with an empty seam list.
        Thing2DModifier.removeAttach2D(f.getFlats(), bendAttach2D);
        List<Seam> seams = new ArrayList<>();
        DesignCheckResults results = CutNBendFactory.placeBendLineInFaceDXF(f, collinearBends, seams, Connectable.CONNECTION_TYPE.FLAT, initialOutline);
        // Failed placement is only logged, so bending continues and the area check in bendPart
        // decides the outcome.
        if (!results.isEmpty()) {
            Logger.getInstance().addEntry("minor", "Invalid Bend Lines");
        }
    }

    /**
     * Does nothing when there is no initial face. If the first segment already qualifies, it
     * returns without changing anything.
     */
    private static void preBendPartCheck(Part part) {
        ThickFace face = part.getInitialFace();
        if (face != null) {
            List<BendLine> bendLines = BendLineCollector.getBendLinesInThing3D(part);
            List<PathSegmentAbsolute> profile = face.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
            // The profile is rotated until its first segment is a straight line not crossed by any
            // bend, so the profile begins at a point that no bend will cut; if no segment
            // qualifies, the profile is left as it was.
            PathSegmentAbsolute firstSeg = profile.get(0);
            boolean correctionNeeded = false;
            for (int tries = 0; tries < profile.size(); tries++) {
                /** The first segment must not be cut by a BendLine and must be a line segment */
                if (!intersectsABendLine(firstSeg, bendLines) && (firstSeg instanceof LineSegmentAbsolute)) {
                    if (correctionNeeded) {
                        // For example, a new first segment starting at (40, 10) gives an offset of
                        // (-40, -10). That point moves to (0, 0), and an attachment at (50, 20)
                        // moves to (10, 10).
                        double[] start = VecMath.scale(firstSeg.getStart(), -1);
                        /** Rebase it herein */
                        for (PathSegmentAbsolute segment : profile) {
                            segment.translateBy(start);
                        }
                        /** Set the base profile */
                        face.getProfileComponent().setBaseProfile(new CompositePath(profile));
                        /** Rebase the locations */
                        List<Attachment2D> attachment2Ds = face.getFlats().getAttachment2Ds();
                        // Attachments are shifted by the same offset as the profile, and bend
                        // lines are re-initialized against the moved geometry.
                        for (Attachment2D attachment2D : attachment2Ds) {
                            attachment2D.getLocation().addInPlace(start[0], start[1]);
                            if (attachment2D.getChild() instanceof BendLine) {
                                BendLine bendLine = (BendLine) attachment2D.getChild();
                                bendLine.setParentFace(face);
                                bendLine.initCenterLine();
                                bendLine.setIncomingAndOutgoing();
                            }
                        }
                    }
                    /** We are good to go! */
                    return;
                }
                // The head segment moves to the tail; after as many rotations as there are
                // segments, the order is back to the original.
                profile.add(profile.remove(0));
                firstSeg = profile.get(0);
                correctionNeeded = true;
            }
        }
    }

    /**
     * Each bend's three lines are rebuilt before testing, and a hit on any of them counts. An
     * empty bend list returns false.
     */
    private static boolean intersectsABendLine(PathSegmentAbsolute segment, List<BendLine> bendLines) {
        for (BendLine bendLine : bendLines) {
            bendLine.initCenterLine();
            bendLine.setIncomingAndOutgoing();
            //TODO Factor this at some point
            if (bendLine.getCenterLine().intersects(segment) || bendLine.getIncoming().intersects(segment) || bendLine.getOutgoing().intersects(segment)) {
                return true;
            }
        }
        return false;
    }
}
