/*
 * Places 2D features (attachments, bend reliefs and bend lines) into sheet faces and flat
 * patterns, runs placement design checks on them, and keeps or removes each feature according to
 * the results. Placement in a general solid walks its child connections recursively and does the
 * face-level work only when it reaches a ThickFace; each change made while trying a child is
 * undone afterwards by restoring a clone taken before that child. Applying a bend line splits a
 * face: bend regions are built and validated, face profiles are built around them, the piece
 * holding the face's origin stays as the face, and the other pieces become PathBend and PathFace
 * children joined by new Seams. Child seams that already exist are detached before the split and
 * reconnected afterwards by finding their location on the boundary of a reshaped face.
 */
package com.melrivel.things.solids.cutnbend;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBoundaryChecker;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.designerAPI.Thing3DExplorer;
import com.melrivel.exceptions.InvalidPathBendException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamInfo;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.FaceWithFaceOperation;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.absolute.PathBendAbsolute;
import com.melrivel.things.solids.faces.absolute.PathFaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternProfile;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and no fields, so all shared state lives in the faces, flats,
 * attachments and part operations passed in.
 */
public class CutNBendFactory {

    /**
     * Runs only when canContinue accepts the pair, that is when the solid is a ThickFace with
     * flats and the operation has a subject that carries an attachment; otherwise an empty result
     * set is returned. The attachment is pushed through the face's parent connection, added to the
     * flats and checked by the default placement checker. It stays in the flats when the checker
     * reports nothing or reports a masking error, and any other result removes it again; in both
     * cases the check results are returned to the caller.
     */
    public static DesignCheckResults placeAttachment2DInSolid(Solid solid, Attachment2DPartOp attachment2DPartOp) {
        DesignCheckResults results = new DesignCheckResults();
        if (canContinue(solid, attachment2DPartOp)) {
            ThickFace f = (ThickFace) solid;
            Thing2D subject = attachment2DPartOp.getSubject();
            Attachment2D attachment2D = subject.getAttach2D();
            Connectable c = f.getParentConnection();
            // Skipped when the face has no parent connection; the attachment is then added to the
            // flats exactly as given.
            if (null != c) {
                c.pushAttachment2DThroughConnection(attachment2D, attachment2DPartOp.getConnectionType());
            }

            FaceFlats flats = f.getFlats();
            // Ties the flats to this face before the attachment is added, so the modifier and the
            // checker both work on flats that point back to f.
            flats.setParentFace(f);
            Thing2DModifier.addAttach2D(flats, attachment2D);
            // The checker manager factory is obtained through Guicer, and the boolean passed to
            // the checker is false here, whereas placeBendReliefInFace passes true to its own
            // placement check.
            results = Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultPlacementChecker(flats, false).
                    checkThing2D(subject);
            // A masking error counts as acceptance even though it is an error. Example: results
            // holding only a masking error keep the attachment; results holding any other error or
            // warning without a masking error remove it from the flats.
            if (results.isEmpty() || results.containsAnErrorByClass(HasMaskingCheckerResult.class)) {
                return results;
            } else {
                Thing2DModifier.removeAttach2D(flats, attachment2D);
            }
        }
        return results;
    }

    /**
     * Precondition check for placing in a solid: false for a null operation, a null subject or a
     * subject with no attachment, and otherwise true only for a ThickFace whose flats exist.
     */
    private static boolean canContinue(Solid solid, PartOperation partOperation) {
        if (partOperation == null || partOperation.getSubject() == null || partOperation.getSubject().getAttach2D() == null) {
            return false;
        }
        //TODO: will need to generate the flatpattern if it is null
        return (solid instanceof ThickFace) && (solid.getFlats() != null);
    }

    //TODO: What I am really trying to do is place an attachment 2D in the flat pattern
    //TODO: .. but I check to see if this crosses the profile. Later I see if the object actually
    //TODO: ...crosses the profile and if it does, and it is a CUTOUT, then I make the new profile.
    public static DesignCheckResults placeAttachment2DInFlatpattern(FlatpatternThing2D flatpatternThing2D, PartOperation attachment2DPartOp) {
        // Appends the subject's attachment to the end of the flat pattern without notification,
        // then lets the boundary checker write its findings into resultsToReturn. A CUTOUT that
        // crosses the boundary is turned into a new profile and the subject is taken off its
        // parent, so the cut then exists only as the profile's shape. A subject that is not a cut
        // stays attached to the pattern whatever the results say; the results are returned in both
        // cases.
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        boolean canContinue = canContinue(flatpatternThing2D, attachment2DPartOp);
        if (canContinue) {
            Thing2D subject = attachment2DPartOp.getSubject();
            Attachment2D a = subject.getAttach2D();
            if (a != null) {
                Thing2DModifier.addAttach2DToEndQuietly(flatpatternThing2D, a);
            }
            // The checker adds to the result set passed in rather than returning a new one, which
            // is why resultsToReturn is created before this call.
            new FlatpatternBoundaryChecker(flatpatternThing2D, false).checkThing2D(subject, resultsToReturn);
            if (isCut(resultsToReturn, subject)) {
                // The new profile is built from the cutout and the current pattern while the
                // subject is still attached, and only then does it replace the old profile.
                FlatpatternProfile profile = ProfileFactory.makeFlatpatternProfileFromCut(subject, flatpatternThing2D);
                flatpatternThing2D.setProfile(profile);
                subject.removeFromParent();
            }
        }
        return resultsToReturn;
    }

    /**
     * A cut needs both conditions at once. Example: a CUTOUT that lies wholly inside the profile
     * gives no boundary-intersection error, so it is not a cut and stays as an ordinary
     * attachment; a non-CUTOUT that crosses the boundary is not a cut either.
     */
    public static boolean isCut(DesignCheckResults resultsToReturn, Thing2D subject) {
        return ((subject.getType() == PathType.CUTOUT) && (resultsToReturn.containsAnErrorByClass(IntersectsBoundaryCheckerResult.class)));
    }

    /**
     * Precondition check for flat patterns: the pattern, the operation, the pattern's profile, the
     * subject and the subject's attachment must all be non-null.
     */
    private static boolean canContinue(FlatpatternThing2D flatpatternThing2D, PartOperation partOperation) {
        if (flatpatternThing2D == null || partOperation == null) {
            return false;
        }
        Thing2D subject = partOperation.getSubject();
        return flatpatternThing2D.getProfile() != null && subject != null && subject.getAttach2D() != null;
    }

    /**
     * Adds the relief as a child of the flat pattern and checks it against the profile read just
     * before. When the non-interactive cut-face handlers accept the results, the profile is
     * rebuilt from the relief's cut and the relief's attachment is removed from the pattern, so
     * the relief survives only as part of the outline. When they do not accept them, a debug entry
     * is logged and the relief stays as a child. The check results are returned either way.
     */
    public static DesignCheckResults placeBendReliefInFlatpattern(FlatpatternThing2D flatpatternThing2D, BendReliefPartOp bendReliefPartOp) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (canContinue(flatpatternThing2D, bendReliefPartOp)) {
            CompositePath currentProfile = flatpatternThing2D.getProfile();
            BendRelief subject = bendReliefPartOp.getSubject();
            flatpatternThing2D.addChild(subject);
            designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(currentProfile, subject, false));
            if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(designCheckResults)) {
                flatpatternThing2D.setProfile(ProfileFactory.makeFlatpatternProfileFromCut(subject, flatpatternThing2D));
                Thing2DModifier.removeAttach2D(flatpatternThing2D, subject.getAttach2D());
            } else {
                Logger.getInstance().addEntry("debug", "A bend relief should cut the face!");
            }
        }

        return designCheckResults;
    }

    /**
     * Dispatches on the solid's type: a ThickFace gets the relief directly, and any other solid
     * passes it on to its children. This call and placeBendReliefInSolid recurse into each other
     * down the connection tree.
     */
    public static DesignCheckResults placeBendRelief(Solid solid, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        if (solid instanceof ThickFace) {
            return placeBendReliefInFace((ThickFace) solid, a, bendReliefPartOp);
        } else {
            return placeBendReliefInSolid(solid, a, bendReliefPartOp);
        }
    }

    /**
     * Tries every child connection in order and only handles children that are solids. The first
     * child whose placement returns no results is redrawn and its empty result is returned at
     * once, before the unClone call of that pass runs. A child with results that the cut-face
     * handlers accept is redrawn and its results become the return value, and a later accepted
     * child overwrites them. If no child accepts, the initial empty result set is returned.
     */
    public static DesignCheckResults placeBendReliefInSolid(Solid solid, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        DesignCheckResults retInfo = new DesignCheckResults();
        for (Connectable c : solid.getChildConnections()) {
            BendReliefPartOp oldPartOp = null;
            try {
                // Snapshot of the part operation taken before this child is tried; unClone at the
                // end of the pass puts it back so each child starts from the same operation state.
                oldPartOp = (BendReliefPartOp) bendReliefPartOp.clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }

            if (c.getChild() != null && c.getChild() instanceof Solid) {
                DesignCheckResults resultsInChild = placeBendRelief((Solid) c.getChild(), a, bendReliefPartOp);
                if (resultsInChild.isEmpty()) {
                    c.getChild().redraw();
                    return resultsInChild;
                } else {
                    if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(resultsInChild)) {
                        c.getChild().redraw();
                        retInfo = resultsInChild;
                    }

                }
            }
            bendReliefPartOp.unClone(oldPartOp);
        }
        return retInfo;
    }

    /**
     * Ties the flats and the relief to f, pushes the attachment through the parent connection when
     * one exists, using the connection type of the part operation, and adds it to the flats before
     * running the placement check. When the handlers accept the results, a bend-relief face
     * operation is created and registered on the face, and the attachment stays in the flats. When
     * they do not, the attachment is removed again. The face is redrawn on both paths and the raw
     * check results are returned.
     */
    public static DesignCheckResults placeBendReliefInFace(ThickFace f, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        Connectable.CONNECTION_TYPE connectionType = bendReliefPartOp.getConnectionType();
        f.getFlats().setParentFace(f);

        if (f.getParentConnection() != null) {
            f.getParentConnection().pushAttachment2DThroughConnection(a, connectionType);
        }

        Thing2DModifier.addAttach2D(f.getFlats(), a);
        // The relief must know its face before the placement check below runs on it.
        a.getChild().setParentFace(f);

        DesignCheckResults designCheckResults = Thing2DDesignChecker.doPlacementCheckOnOneThing2D(f.getFlats(), a.getChild(), true);
        if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(designCheckResults)) {
            try {
                // The face operation is built from a cloned relief that carries a cloned
                // attachment, not from the instances just placed in the flats.
                BendRelief bendRelief = ((BendRelief) a.getChild()).clone();
                bendRelief.setAttach2D(bendRelief.getAttach2D().clone());
                BendReliefFaceOp bendReliefFaceOp = bendRelief.createBendReliefFaceOp();
                // The dependent-operation list may be null; in that case the face operation is
                // only added to the face and not recorded on the part operation.
                if (bendReliefPartOp.getDependentFaceOperations() != null) {
                    bendReliefPartOp.getDependentFaceOperations().add(new FaceWithFaceOperation(f, bendReliefFaceOp));

                }
                // Links the face operation back to the part operation that produced it before the
                // face receives it.
                bendReliefFaceOp.setParentPartOperation(bendReliefPartOp);
                f.addFaceOperation(bendReliefFaceOp);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "shouldn't get clone not supported exception!");
            }
        } else {
            Thing2DModifier.removeAttach2D(f.getFlats(), a);
        }
        f.redraw();


        return designCheckResults;
    }

    /**
     * Collects reliefs from every child connection whose child is a Solid, in connection order,
     * and returns an empty list when there are none. A local attachment is built from the bend
     * line's attachment, and clones of it and of its child are taken before each child and
     * restored afterwards, so each pass starts from the same state.
     */
    public static List<BendRelief> detectBendReliefsInSolid(Solid solid, BendLine bendLine, Connectable.CONNECTION_TYPE connection_type, boolean isExteriorDetection) {
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        Attachment2D a = new Attachment2D(bendLine.getAttach2D());
        for (Connectable c : solid.getChildConnections()) {
            Attachment2D oldA = null;
            Thing2D oldChild = null;
            try {
                oldA = a.clone();
                oldChild = a.getChild().clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }

            if (c.getChild() instanceof Solid) {
                reliefs.addAll(detectBendReliefs((Solid)c.getChild(), bendLine, connection_type, isExteriorDetection));
            }
            a.unClone(oldA);
            a.getChild().unClone(oldChild);
        }
        return reliefs;
    }

    /**
     * Dispatches on the solid's type: a ThickFace is searched directly, including its own
     * children, and any other solid is searched through its children only.
     */
    public static List<BendRelief> detectBendReliefs(Solid solid, BendLine bendLine, Connectable.CONNECTION_TYPE connectionType, boolean isExteriorDetection) {
        if (solid instanceof ThickFace) {
            return detectBendReliefsInFace(((ThickFace) solid), bendLine, connectionType, isExteriorDetection);
        } else {
            return detectBendReliefsInSolid(solid, bendLine, connectionType, isExteriorDetection);
        }
    }

    /**
     * Requires a non-null parent connection, because it is used without a check. A local copy of
     * the bend line's attachment is pushed into this face and added to its flats, and reliefs are
     * made only when the outside-boundary check finds nothing, meaning the bend line lies within
     * this face. The attachment is removed before the search goes on into the face's children, so
     * the returned list holds the reliefs from this face followed by those from its whole subtree.
     */
    public static List<BendRelief> detectBendReliefsInFace(ThickFace f, BendLine bendLine, Connectable.CONNECTION_TYPE connectionType, boolean isExteriorDetection) {
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        Attachment2D a = new Attachment2D(bendLine.getAttach2D());
        f.getFlats().setParentFace(f);
        f.getParentConnection().pushAttachment2DThroughConnection(a, connectionType);

        Thing2DModifier.addAttach2D(f.getFlats(), a);
        bendLine.setParentFace(f);
        DesignCheckResults results = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bendLine);
        if (results.isEmpty()) {
            bendLine.setParentFace(f);
            reliefs.addAll(makeBendReliefsInFace(f, bendLine, isExteriorDetection));
        }
        Thing2DModifier.removeAttach2D(f.getFlats(), a);
        reliefs.addAll(detectBendReliefsInSolid(f, bendLine, connectionType, isExteriorDetection));
        return reliefs;
    }

    /**
     * Starts detection at the part's initial solid with the FLAT connection type. The bend line
     * and its attachment are cloned first and restored afterwards with unClone, so the pushes made
     * while walking the tree do not stay on the caller's bend line.
     */
    public static List<BendRelief> detectBendReliefsInPart(Part part, BendLine bendLine, boolean isExteriorDetection) {
        BendLine oldBend = null;
        Attachment2D oldA = null;
        try {
            oldBend = bendLine.clone();
            oldA = bendLine.getAttach2D().clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an Attachment2DPartOp!");
        }
        Solid solid = part.getInitialSolid();
        List<BendRelief> reliefs = detectBendReliefs(solid, bendLine, Connectable.CONNECTION_TYPE.FLAT, isExteriorDetection);
        bendLine.unClone(oldBend);
        bendLine.getAttach2D().unClone(oldA);
        return reliefs;
    }

    /**
     * The parent face, the center line and the incoming and outgoing setup are applied first, in
     * this order, before either detection call. Corner reliefs are detected only for exterior
     * detection, while standard reliefs are always detected against the face's adjusted profile;
     * corner reliefs come first in the returned list.
     */
    public static List<BendRelief> makeBendReliefsInFace(ThickFace f, BendLine bendLine, boolean isExteriorDetection) {
        bendLine.setParentFace(f);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        if (isExteriorDetection) {
            reliefs.addAll(bendLine.detectCornerReliefs());
        }
        reliefs.addAll(bendLine.detectStandardReliefs(isExteriorDetection, f.getProfileComponent().getAdjustedProfile()));
        return reliefs;
    }

    /**
     * Adds the bend line to the flat pattern without notification and runs the flat-pattern
     * bend-line check. Only results of the ERROR type take the bend line out again, so a placement
     * with warnings alone keeps it. All results, warnings included, are returned.
     */
    public static DesignCheckResults placeBendLineInFlatpattern(FlatpatternThing2D flatpatternThing2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        if (canContinue(flatpatternThing2D, bendLinePartOp)) {
            BendLine subject = bendLinePartOp.getSubject();
            flatpatternThing2D.addChildQuietly(subject);
            resultsToReturn.addResults(Thing2DDesignChecker.doFlatpatternBendLineCheckOnOneThing2D(subject, flatpatternThing2D));
            if (!resultsToReturn.getErrorsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR).isEmpty()) {
                subject.removeFromParent();
            }
        }
        return resultsToReturn;
    }

    /**
     * Dispatches on the solid's type, mirroring placeBendRelief: a ThickFace is handled directly
     * and any other solid hands the bend line to its children.
     */
    public static DesignCheckResults placeBendLine(Solid solid, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        if (solid instanceof ThickFace) {
            return placeBendLineInFace((ThickFace) solid, attachment2D, bendLinePartOp);
        } else {
            return placeBendLineInSolid(solid, attachment2D, bendLinePartOp);
        }
    }

    /**
     * Tries the bend line in each child solid in turn. An empty child result replaces everything
     * gathered so far with an empty set, and later errors are added to that set. Example: child A
     * returns one error, child B returns nothing and child C returns one error, so the call
     * returns only C's error.
     */
    public static DesignCheckResults placeBendLineInSolid(Solid solid, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        for (Connectable c : solid.getChildConnections()) {
            PartOperation oldPartOp = null;
            try {
                oldPartOp = bendLinePartOp.clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }
            if (c.getChild() != null && c.getChild() instanceof Solid) {
                DesignCheckResults resultsInChild = placeBendLine((Solid) c.getChild(), attachment2D, bendLinePartOp);
                if (resultsInChild.isEmpty()) {
                    resultsToReturn = resultsInChild;
                } else {
                    resultsToReturn.addResults(resultsInChild);
                }
            }
            // Restores the part operation after each child, so the next child is tried with the
            // operation as it was before this one.
            bendLinePartOp.unClone(oldPartOp);
            // The attachment is read again from the restored operation's subject, so the next
            // child gets that attachment rather than the one just pushed into the previous child.
            attachment2D = bendLinePartOp.getSubject().getAttach2D();
        }
        return resultsToReturn;
    }

    /**
     * Pushes the bend line's attachment into this face and checks whether the bend line lies
     * inside its boundary. When it does, the face is split by processBendLineInFace and an empty
     * result is returned without trying any children. When it does not, the face's children are
     * tried through placeBendLineInSolid: an empty child result means success and is returned, and
     * otherwise this face's results plus the child results are returned.
     */
    public static DesignCheckResults placeBendLineInFace(ThickFace f, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        Connectable.CONNECTION_TYPE connection_type = bendLinePartOp.getConnectionType();
        // The attachment's child must be a BendLine; any other child type fails this cast.
        BendLine bendLine = ((BendLine) attachment2D.getChild());
        f.getFlats().setParentFace(f);
        bendLine.setParentFace(f);
        if (f.getParentConnection() != null) {
            f.getParentConnection().pushAttachment2DThroughConnection(attachment2D, connection_type);
        }
        Thing2DModifier.addAttach2D(f.getFlats(), attachment2D);
        DesignCheckResults resultsInThis = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bendLine);
        if (resultsInThis.isEmpty()) {
            processBendLineInFace(f, bendLine);
        }
        // The attachment is taken out of the flats whether or not the face was split.
        Thing2DModifier.removeAttach2D(f.getFlats(), attachment2D);
        //now do any children
        if(resultsInThis.isEmpty()){
            // Empty results here mean the bend line was applied in this face, so no child is
            // tried.
            resultsToReturn = resultsInThis;
        }else{
            DesignCheckResults resultsInChild = placeBendLineInSolid(f, attachment2D, bendLinePartOp);
            if(resultsInChild.isEmpty()){
                resultsToReturn = resultsInChild;
            }else {
                resultsToReturn.addResults(resultsInChild);
            }
        }
        return resultsToReturn;
    }

    /**
     * Repeats the face-level steps of placeBendLineInFace for this face only: the boundary check
     * decides whether the face is split, and its findings are not passed to the caller.
     */
    public static DesignCheckResults placeBendLineInFaceOnly(ThickFace f, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        Connectable.CONNECTION_TYPE connection_type = bendLinePartOp.getConnectionType();
        BendLine bendLine = ((BendLine) attachment2D.getChild());
        f.getFlats().setParentFace(f);
        bendLine.setParentFace(f);
        if (f.getParentConnection() != null) {
            f.getParentConnection().pushAttachment2DThroughConnection(attachment2D, connection_type);
        }
        Thing2DModifier.addAttach2D(f.getFlats(), attachment2D);
        DesignCheckResults resultsInThis = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bendLine);
        if (resultsInThis.isEmpty()) {
            processBendLineInFace(f, bendLine);
        }
        Thing2DModifier.removeAttach2D(f.getFlats(), attachment2D);
        //skip the children and just return resultsToReturn, which stays empty.
        return resultsToReturn;
    }

    /**
     * Walks f's child seams down to ThickFace children, pushing the first bend line's attachment
     * through each seam. A child that is not a PathBend and holds the first bend line inside its
     * boundary is split with all the bend lines, after the others are pushed through the same
     * chain of seams. Any other child is searched recursively with the seam chain extended by one.
     * An empty result from a recursive call replaces the results, while a non-empty one is added
     * to them.
     */
    public static DesignCheckResults placeBendLineInFaceDXF(ThickFace f, List<BendLine> bends, List<Seam> seams, Connectable.CONNECTION_TYPE connectable_type, CompositePath initialProfile) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        // The first bend line stands for the whole list when deciding which face gets bent, so
        // bends must not be empty.
        BendLine bendLine = bends.get(0);
        Attachment2D a = bendLine.getAttach2D();
        // Copy of the seam chain as received, used to reset the chain after each child connection
        // so the next one starts from the caller's chain.
        List<Seam> oldSeams = new ArrayList<Seam>(seams);
        for (Connectable c : f.getChildConnections()) {
            Attachment2D oldA = null;
            Thing2D oldThing2D = null;
            try {
                oldA = a.clone();
                oldThing2D = bendLine.clone();
                // The cloned attachment is given the cloned bend line as its child, and this pair
                // is what unClone restores at the end of the pass.
                oldA.setChild(oldThing2D);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }

            if (c instanceof Seam) {
                Seam s = (Seam) c;
                if (s.getChild() != null && s.getChild() instanceof ThickFace) {
                    ThickFace child = (ThickFace) s.getChild();
                    child.getFlats().setParentFace(child);
                    // Each seam is tried with the first bend line tied to the shared attachment a.
                    bendLine.setAttach2D(a);
                    s.pushAttachment2DThroughConnection(a, connectable_type);
                    Thing2DModifier.addAttach2D(child.getFlats(), a);
                    DesignCheckResults resultsInThis = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(child, bendLine);
                    // PathBend children are never split; like faces the bend line falls outside
                    // of, they are searched further down instead.
                    if (!(child instanceof PathBend) && resultsInThis.isEmpty()) {
                        bendLine.initCenterLine();
                        // The seam chain now leads from the face of the outermost call down to
                        // this child, which is the path the remaining bend lines follow.
                        seams.add(s);
                        if (bends.size() > 1) {
                            for (int i = 1; i < bends.size(); i++) {
                                BendLine bl = bends.get(i);
                                // Each extra bend line is pushed through every seam in the chain
                                // before its center line is set up, so all the lines reach the
                                // split together.
                                Seam.pushAttachment2DThroughSeams(seams, bl.getAttach2D(), connectable_type);
                                bl.initCenterLine();
                            }
                        }
                        processBendLineInFace(child, bends, initialProfile);
                        Thing2DModifier.removeAttach2D(child.getFlats(), a);
                        resultsToReturn = resultsInThis;
                    } else {
                        Thing2DModifier.removeAttach2D(child.getFlats(), a);
                        seams.add(s);
                       DesignCheckResults resultsInChild = placeBendLineInFaceDXF(child, bends, seams, connectable_type, initialProfile);
                       if(resultsInChild.isEmpty()){
                           resultsToReturn = resultsInChild;
                       }else{
                           resultsToReturn.addResults(resultsInChild);
                       }
                    }

                }
            }
            // Resets the shared seam list in place to its contents on entry, so the caller's list
            // object keeps its identity and its original contents.
            seams.clear();
            seams.addAll(oldSeams);
            a.unClone(oldA);
        }
        return resultsToReturn;
    }

    /**
     * Prepares the bend line, builds bend-region outlines from initialOutline and drops any
     * outline that fails validation, logging the reason. Each outline that is kept is turned
     * counter-clockwise, rotated so that an INCOMING segment comes first, and has its segments
     * combined. Every kept outline must contain an INCOMING segment, or the rotation loop below
     * never ends.
     */
    public static List<List<PathSegmentAbsolute>> makeBendsFromApplyingBendLine(ThickFace f, BendLine bendLine, CompositePath initialOutline) {
        bendLine.setParentFace(f);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();
        List<List<PathSegmentAbsolute>> bends = bendLine.buildPathBendFlatpatterns(initialOutline);
        int idx = bends.size();
        // Iterates from the end so that removing an invalid outline does not shift the indices
        // still to be visited.
        while (--idx >= 0) {
            List<PathSegmentAbsolute> bend = bends.get(idx);
            try {
                PathBend.validateFlatpatterns(bend);
            } catch (InvalidPathBendException ex) {
                bends.remove(idx);
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        for (List<PathSegmentAbsolute> bend : bends) {
            PathSegmentAbsoluteInterrogator.orientCCW(bend);
            // Rotates left one segment at a time. Example: segments [A, B(INCOMING), C] become [B,
            // C, A].
            while (!bend.get(0).isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.INCOMING)) {
                bend.add(bend.remove(0));
            }
            PathSegmentAbsoluteInterrogator.combineSegments(bend);
        }
        return bends;
    }

    /**
     * Wraps each outline in a PathBendAbsolute tied to the bend line, in the same order as the
     * outlines. The returned list is mutable, and makeFacesFromApplyingBendLines later appends
     * face absolutes to it.
     */
    public static List<FaceAbsolute> makePathBendAbsolutes(ThickFace f, BendLine bendLine, List<List<PathSegmentAbsolute>> bends) {
        List<FaceAbsolute> absoluteFaces = new ArrayList<FaceAbsolute>();
        for (List<PathSegmentAbsolute> bend : bends) {
            PathBendAbsolute pathBendAbsolute = new PathBendAbsolute(bend, bendLine);
            //these are made into PathBends later
            absoluteFaces.add(pathBendAbsolute);
        }
        return absoluteFaces;
    }

    /**
     * Single-bend-line form that puts the line in a one-element list and hands everything to
     * makeFacesFromApplyingBendLines.
     */
    public static void makeFacesFromApplyingBendLine(ThickFace f, BendLine bendLine, List<List<PathSegmentAbsolute>> bends, List<FaceAbsolute> absoluteFaces, List<Seam> oldSeams, Set<Attachment2D> attachmentsToRemove) {
        List<BendLine> bendLines = new ArrayList<BendLine>();
        bendLines.add(bendLine);
        makeFacesFromApplyingBendLines(f, bendLines, bends, absoluteFaces, oldSeams, attachmentsToRemove);

    }

    /**
     * Turns bend outlines into a new face tree under f, always using the FLAT connection type.
     * Cutout attachments recorded as crossing a bend line are removed from the flats, and the face
     * profiles built around the bends are appended as PathFaceAbsolutes. The piece that holds f's
     * origin becomes f's new base profile, and processRootFace and repeated passes of
     * processRemainingAbsoluteFacesInFace hang the remaining pieces below it. Afterwards the
     * detached seams are reconnected and the bend lines are taken off their parents.
     */
    public static void makeFacesFromApplyingBendLines(ThickFace f, List<BendLine> bendLines, List<List<PathSegmentAbsolute>> bends, List<FaceAbsolute> absoluteFaces, List<Seam> oldSeams, Set<Attachment2D> attachmentsToRemove) {
        if (bendLines.isEmpty()) {
            Logger.getInstance().addEntry("minor", "can't bend a face without bend lines.");
            return;
        }
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        // With no bend absolutes nothing is split, but the seams detached by the caller are still
        // reconnected before returning; the same holds when no face profiles come out below.
        if (absoluteFaces.isEmpty()) {
            Logger.getInstance().addEntry("minor", "No PathBendAbsolutes came of the bendLine drawn!");
            connectSeamsToFace(f, oldSeams, connectionType);
            return;
        }
        List<List<PathSegmentAbsolute>> faces = ProfileFactory.buildFaceProfiles(f, bends, connectionType);

        if (faces.isEmpty()) {
            Logger.getInstance().addEntry("silly", "No faces came of bendLine drawn!");
            connectSeamsToFace(f, oldSeams, connectionType);
            return;
        }
        List<Attachment2D> attachment2Ds = f.getFlats().getAttachment2Ds();
        //remove the Attachment2Ds crossing the bend lines
        for (Attachment2D attach2D : attachmentsToRemove) {
            // Only attachments still present in the flats are removed; the set itself cannot hold
            // an attachment twice.
            if (attachment2Ds.contains(attach2D)) {
                f.getFlats().removeAttach2DQuietly(attach2D);
            }
        }
        for (List<PathSegmentAbsolute> face : faces) {
            absoluteFaces.add(new PathFaceAbsolute(face));
        }

        //put a pathFace at the start of the absoluteFaces
        while (!(absoluteFaces.get(0) instanceof PathFaceAbsolute)) {
            absoluteFaces.add(absoluteFaces.remove(0));
        }


        // The face-local point (0, 0, 0) is mapped to a location in the parent part; the piece
        // containing that point keeps the identity of f.
        double[] origin = f.getCoordinateTransformerD().getParentPartLocation(new double[]{0d, 0d, 0d}, connectionType);
        FaceAbsolute rootFaceAbsolute = absoluteFaces.get(0);
        //make the PathFaceAbsolute with the origin the root face
        for (int i = 0; i < absoluteFaces.size(); i++) {
            FaceAbsolute absoluteFace = absoluteFaces.get(i);
            if (!(absoluteFace instanceof PathBendAbsolute)) {
                if (absoluteFace.hasOrigin(f, origin, connectionType)) {
                    rootFaceAbsolute = absoluteFaces.remove(i);
                    break;
                }
            }
        }
        CompositePath profile = new CompositePath(rootFaceAbsolute.getProfile());
        f.getProfileComponent().setBaseProfile(profile);
        // Face operations already on f are dropped once its base profile is replaced by the root
        // piece's profile.
        f.clearFaceOperations();
        rootFaceAbsolute.setFace(f);

        // Only the first bend line is passed on here and in the loop below, so every new
        // PathBend's base bend line is made from that line.
        processRootFace(rootFaceAbsolute, absoluteFaces, bendLines.get(0));

        //process the absolutes left over until no more can be placed
        int numberOfFacesRemaining = absoluteFaces.size();
        // Repeats until every absolute is placed or a full pass places none. Example: with 5 left,
        // a pass that places 2 leaves 3; if the next pass places nothing, the loop ends with 3
        // unplaced.
        while (!absoluteFaces.isEmpty()) {
            processRemainingAbsoluteFacesInFace(f, absoluteFaces, bendLines.get(0));
            if (numberOfFacesRemaining == absoluteFaces.size()) {
                break;
            }
            numberOfFacesRemaining = absoluteFaces.size();
        }
        //re-apply the connecting seams
        connectSeamsToFace(f, oldSeams, connectionType);
        //remove the bendLines
        for (BendLine bendLine : bendLines) {
            bendLine.removeFromParent();
        }
    }

    /**
     * Gathers the CUTOUT things from the flats and tests each against the bend line, first with a
     * geometric intersection test and then, for PathObject cutouts that test does not flag, by
     * comparing their part-coordinate segments with the bend line's, both under FLAT. The
     * attachments of all intersecting cutouts are returned in a set, which is empty when none
     * intersect.
     */
    private static Set<Attachment2D> recordCutoutsIntersectingBendLine(ThickFace f, BendLine bendLine) {
        //NOTE: The method returns a set of all the cutouts that intersect the bendLine.
        List<Thing2D> thing2Ds = null;
        Set<Attachment2D> attachmentsToRemove = new HashSet<Attachment2D>();
        FaceFlats flats = f.getFlats();
        // The bend line's segments are computed once, outside the loop, and reused for every
        // cutout compared.
        List<PathSegmentAbsolute> bendSegs = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(bendLine, flats, Connectable.CONNECTION_TYPE.FLAT);
        thing2Ds = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(flats, PathType.CUTOUT, true, false));
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            boolean removeAttach2D = false;
            Thing2D thing2D = thing2Ds.get(idx);
            if (Thing2DGeometryInterrogator.doPathsIntersect(bendLine, thing2D)) {
                removeAttach2D = true;
            } else if (thing2D instanceof PathObject) {
                //do a second check with the path segments
                List<PathSegmentAbsolute> cutoutSegs = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(thing2D, flats, Connectable.CONNECTION_TYPE.FLAT);
                removeAttach2D = PathSegmentAbsolutesManager.intersects(cutoutSegs, bendSegs);
            }
            if (removeAttach2D) {

                attachmentsToRemove.add(thing2D.getAttach2D());
            }
        }
        return attachmentsToRemove;
    }

    /**
     * Detaches every child seam of f, then builds the bend outlines, bend absolutes, crossing
     * cutouts and outline copies for each bend line in turn against initialOutline, and hands
     * everything to makeFacesFromApplyingBendLines. The cutouts are recorded after the seams are
     * detached, whereas the single-line overload records them first.
     */
    public static void processBendLineInFace(ThickFace f, List<BendLine> bendLines, CompositePath initialOutline) {
        List<FaceAbsolute> absoluteFaces = new ArrayList<FaceAbsolute>();
        List<List<PathSegmentAbsolute>> bends;
        List<List<PathSegmentAbsolute>> copyOfBends = new ArrayList<List<PathSegmentAbsolute>>();
        Set<Attachment2D> attachmentsToRemove = new HashSet<Attachment2D>();
        List<Seam> oldSeams = new ArrayList<Seam>();
        //remove all of the old seams so that we can reset them after bending
        List<Connectable> connections = f.getChildConnections();
        // Walks the connections backwards while removing seams from the face's connection list.
        int idx = connections.size();
        Map<Seam, SeamInfo> seamInfo = f.getSeamInfo();
        while (--idx >= 0) {
            Connectable c = connections.get(idx);
            if (c instanceof Seam) {
                //remove before making clones
                if (seamInfo != null) {
                    if (seamInfo.containsKey((Seam) c)) {
                        // The seam's entry in the face's seam info map is dropped before the seam
                        // is copied and kept for reconnection.
                        seamInfo.remove((Seam) c);
                    }
                }
                f.getConnections().remove(c);
                // The detached seam gets copies of its old parent and child, so it no longer
                // refers to the live face while that face is reshaped.
                c.setParent(c.getParent().copy());
                c.setChild(c.getChild().copy());
                oldSeams.add((Seam) c);
            }
        }
        // An IndexOutOfBoundsException from an empty bend or face list is logged, and the detached
        // seams are reconnected to the face.
        try {


            for (BendLine bendLine : bendLines) {
                // bends is reassigned for each line, while the copies, absolutes and cutouts
                // accumulate across all the bend lines.
                bends = makeBendsFromApplyingBendLine(f, bendLine, initialOutline);
                absoluteFaces.addAll(makePathBendAbsolutes(f, bendLine, bends));
                attachmentsToRemove.addAll(recordCutoutsIntersectingBendLine(f, bendLine));
                for (List<PathSegmentAbsolute> bend : bends) {
                    copyOfBends.add(PathSegmentAbsolutesManager.copyListOfSegments(bend));
                }
            }
            makeFacesFromApplyingBendLines(f, bendLines, copyOfBends, absoluteFaces, oldSeams, attachmentsToRemove);
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("minor", "No PathBend came of one of the bendLines!");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            connectSeamsToFace(f, oldSeams, Connectable.CONNECTION_TYPE.FLAT);
        }
    }

    /**
     * Single-bend-line form: the crossing cutouts are recorded before any seam is detached, and
     * the outline comes from the face's adjusted profile. When no bend outline survives, the
     * detached seams are reconnected and the face is left unsplit; unlike the list form, no
     * IndexOutOfBoundsException is caught here.
     */
    public static void processBendLineInFace(ThickFace f, BendLine bendLine) {
        Set<Attachment2D> attachmentsToRemove = recordCutoutsIntersectingBendLine(f, bendLine);
        List<Seam> oldSeams = new ArrayList<Seam>();
        //remove all of the old seams so that we can reset them after bending
        List<Connectable> connections = f.getChildConnections();
        int idx = connections.size();
        Map<Seam, SeamInfo> seamInfo = f.getSeamInfo();
        while (--idx >= 0) {
            Connectable c = connections.get(idx);
            if (c instanceof Seam) {
                //remove before making clones
                if (seamInfo != null) {
                    if (seamInfo.containsKey((Seam) c)) {
                        seamInfo.remove((Seam) c);
                    }
                }
                f.getConnections().remove(c);
                c.setParent(c.getParent().copy());
                c.setChild(c.getChild().copy());
                oldSeams.add((Seam) c);
            }
        }
        // Bend outlines are built against the current adjusted profile, after the child seams have
        // been detached from f.
        List<List<PathSegmentAbsolute>> bends = CutNBendFactory.makeBendsFromApplyingBendLine(f, bendLine, f.getProfileComponent().getAdjustedProfile());
        if (bends.isEmpty()) {
            Logger.getInstance().addEntry("minor", "No PathBend came of the bendLine " + bendLine.toString() + " drawn!");
            connectSeamsToFace(f, oldSeams, Connectable.CONNECTION_TYPE.FLAT);
            return;
        }
        List<FaceAbsolute> absoluteFaces = CutNBendFactory.makePathBendAbsolutes(f, bendLine, bends);
        List<List<PathSegmentAbsolute>> copyOfBends = new ArrayList<List<PathSegmentAbsolute>>();
        for (List<PathSegmentAbsolute> bend : bends) {
            copyOfBends.add(PathSegmentAbsolutesManager.copyListOfSegments(bend));
        }

        CutNBendFactory.makeFacesFromApplyingBendLine(f, bendLine, copyOfBends, absoluteFaces, oldSeams, attachmentsToRemove);


    }

    /**
     * Walks the root's profile, and for each typed bend segment finds the first PathBendAbsolute
     * with a segment equal to it in either direction within 0.0001. That bend becomes a PathBend
     * child joined to the root's face by a new Seam and is removed from the list, and
     * processChildFace then attaches the face on its far side. The scan stops once the list is
     * empty. Example: a match on root segment 3 whose length is 40 gives parentSide 3 and both
     * side locations 20.
     */
    public static void processRootFace(FaceAbsolute rootFaceAbsolute, List<FaceAbsolute> absoluteFaces, BendLine bendLine) {
        PathBendAbsolute pathBendAbsolute = null;
        boolean childFaceProcessed = false;
        ThickFace f = rootFaceAbsolute.getFace();
        Parser p = f.getParser();
        List<PathSegmentAbsolute> segments;
        List<PathSegmentAbsolute> faceSegs = rootFaceAbsolute.getProfile();
        int idx = 0;
        // idx counts every root segment, not only bend segments, so it stays equal to the root
        // edge's index and can serve as the parent side.
        for (PathSegmentAbsolute psa : faceSegs) {
            if (absoluteFaces.isEmpty()) {
                break;
            }
            if (psa.getSegType() != null) {
                if (psa.getSegType().isBendSegment()) {
                    l2:
                    for (FaceAbsolute absoluteFace : absoluteFaces) {
                        if (absoluteFace instanceof PathBendAbsolute) {
                            int idx2 = 0;
                            pathBendAbsolute = (PathBendAbsolute) absoluteFace;
                            segments = pathBendAbsolute.getProfile();
                            for (PathSegmentAbsolute seg : segments) {
                                if (psa.approxEquals(seg, 0.0001) || psa.approxEquals(seg.reverse(), 0.0001)) {
                                    //now set the seam info into this absolutePathBend
                                    if (seg.getSegType() == PathSegmentAbsolute.SEG_TYPE.OUTGOING) {
                                        pathBendAbsolute.swapIncomingAndOutgoing();
                                        psa.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                                    }
                                    // The seam is placed at the middle of the shared edge on both
                                    // sides, which works because the two segments match in length
                                    // within the tolerance.
                                    Value parentSide = new Value(Double.valueOf(idx), p);
                                    Value parentSideLoc = new Value(Double.valueOf(seg.pathLength()), p).divide(2d);
                                    Value childSideLoc = new Value(Double.valueOf(seg.pathLength()), p).divide(2d);

                                    pathBendAbsolute.setSeamComponents(parentSide, parentSideLoc, childSideLoc);
                                    //rotate the profile so the matching segment comes first
                                    while (--idx2 >= 0) {
                                        pathBendAbsolute.getProfile().add(pathBendAbsolute.getProfile().remove(0));
                                    }
                                    List<PathSegment> relativeProfile = pathBendAbsolute.getRelativeProfile();
                                    CompositePath flatPattern = new CompositePath();
                                    for (PathSegment ps : relativeProfile) {
                                        flatPattern.addSegmentQuietly(ps);
                                    }
                                    flatPattern.regenerateSegments();
                                    // The PathBend is made from the rotated relative profile
                                    // together with the absolute's bend angle, inner radius and k
                                    // factor.
                                    PathBend pathBend = new PathBend(flatPattern, pathBendAbsolute.getBendAngle(),
                                            pathBendAbsolute.getIRad(), pathBendAbsolute.getKFac());
                                    pathBend.setParser(p, true);

                                    pathBend.setFaceTrans(new ToViewCoordinateTransform(p));
                                    // The bend's view transform is built from the root face's
                                    // parser with Y inverted, as is done for the new PathFace in
                                    // processChildFace.
                                    pathBend.getFaceTrans().setInvertY(true);
                                    pathBend.setFaceAbsolute(pathBendAbsolute);
                                    pathBendAbsolute.setFace(pathBend);
                                    pathBend.setPickable(false);

                                    FaceFlats faceFlats = pathBend.createFlats();

                                    faceFlats.getDesignTraits().setTemplate(false);
                                    faceFlats.setAttach2D(new Attachment2D(0d, 0d, 0d, p));
                                    faceFlats.setFileVersion(f.getFileVersion());
                                    pathBend.setFlats(faceFlats);
                                    pathBend.setBaseBendLine(bendLine.makePathBendLine().copyWithAttach2D());
                                    Value exist = new Value(Double.valueOf(1.0), p);
                                    // Segment types are fixed on both faces before the Seam that
                                    // joins them is created.
                                    PathSegmentAbsoluteInterrogator.fixSegTypes(f);
                                    PathSegmentAbsoluteInterrogator.fixSegTypes(pathBend);
                                    Seam seam = new Seam(f, pathBend, parentSide, parentSideLoc, childSideLoc, exist);

                                    // Attachments on the parent face are pushed into the new bend
                                    // through the seam, using FLAT.
                                    seam.placeParentAttachment2DsInChild(Connectable.CONNECTION_TYPE.FLAT);
                                    absoluteFaces.remove(pathBendAbsolute);


                                    if (!childFaceProcessed) {
                                        // The outgoing edge's index in the bend's absolute profile
                                        // is used as the parent side of the next seam.
                                        int outgoingEdgeNumber = pathBend.getOutgoingEdgeNumFromFaceAbsolute();

                                        PathSegmentAbsolute outgoingEdge = pathBendAbsolute.getProfile().get(outgoingEdgeNumber);
                                        Value pathBendParentSide = new Value(Double.valueOf(outgoingEdgeNumber), p);
                                        processChildFace(pathBend, outgoingEdge, pathBendParentSide, absoluteFaces);

                                        // The bend is named after the parent face and its one
                                        // non-transient 3D child; with no such child only a log
                                        // entry is made.
                                        if (pathBend.getNonTransient3DChildren().size() == 1) {
                                            pathBend.setName(f.getName() + "-" + pathBend.get3DChildren().get(0).getName() + " bend");
                                        } else {
                                            Logger.getInstance().addEntry("minor", "pathbend had no child");
                                        }

                                    }
                                    // The matched absolute was removed from the list inside the
                                    // for-each above, and leaving that loop at once stops its
                                    // iterator from being advanced again.
                                    break l2;
                                }
                                idx2++;
                            }


                        }
                    }
                }
            }
            idx++;
        }
    }

    /**
     * Searches the list for the first PathFaceAbsolute with a bend segment equal to outgoingEdge
     * in either direction within 0.0001. That piece becomes a PathFace child of f, joined by a
     * Seam whose locations are half the shared edge's length, and is removed from the list before
     * returning. When nothing matches, the list is left unchanged and no face is created.
     */
    private static void processChildFace(ThickFace f, PathSegmentAbsolute outgoingEdge, Value parentSide, List<FaceAbsolute> absoluteFaces) {
        PathFaceAbsolute pathFaceAbsolute;
        Parser p = f.getParser();

        for (FaceAbsolute absoluteFace : absoluteFaces) {
            List<PathSegmentAbsolute> segments;
            if (absoluteFace instanceof PathFaceAbsolute) {
                pathFaceAbsolute = (PathFaceAbsolute) absoluteFace;
                int idx = 0;
                segments = pathFaceAbsolute.getProfile();
                for (PathSegmentAbsolute seg : segments) {
                    if (seg.getSegType() != null && seg.getSegType().isBendSegment()) {
                        if (outgoingEdge.approxEquals(seg, 0.0001) || outgoingEdge.approxEquals(seg.reverse(), 0.0001)) {
                            // The matched edge is marked OUTGOING when it was INCOMING; its other
                            // types are left as they are.
                            if (seg.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING) {
                                seg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                            }
                            Value parentSideLoc = new Value(Double.valueOf(seg.pathLength()), p).divide(2d);
                            Value childSideLoc = new Value(Double.valueOf(seg.pathLength()), p).divide(2d);
                            pathFaceAbsolute.setSeamComponents(parentSide, parentSideLoc, childSideLoc);
                            // Rotates the face's profile so the shared edge comes first, as is
                            // done for the bend in processRootFace.
                            while (--idx >= 0) {
                                pathFaceAbsolute.getProfile().add(pathFaceAbsolute.getProfile().remove(0));
                            }
                            // Evaluated while the current absolute is still in the list;
                            // childFaceDoneProcessing skips the current one itself and looks only
                            // at bend absolutes.
                            boolean childFaceDoneProcessing = childFaceDoneProcessing(absoluteFace, absoluteFaces);
                            List<PathSegment> relativeProfile = pathFaceAbsolute.getRelativeProfile();
                            CompositePath profile = new CompositePath();
                            for (PathSegment ps : relativeProfile) {
                                profile.addSegmentQuietly(ps);
                            }
                            profile.regenerateSegments();
                            PathFace pathFace = new PathFace("New Path Face", p, profile);
                            Thing t = f.getParent();
                            // The name and pickable flag are copied only when f's parent is a
                            // ThickFace; the name ends with the parent's child-seam count, for
                            // example "Base-2" for a parent named Base with two child seams.
                            if (t instanceof ThickFace) {
                                ThickFace parent = (ThickFace) t;
                                pathFace.setPickable(parent.isPickable());
                                int num = Thing3DExplorer.getChildSeams(parent).size();
                                pathFace.setName(parent.getName() + "-" + num);
                            }
                            pathFace.setFaceTrans(f.getFaceTrans());
                            // Inverts Y on the transform object returned by f.getFaceTrans() after
                            // passing it to the new face.
                            pathFace.getFaceTrans().setInvertY(true);
                            pathFace.setFaceAbsolute(pathFaceAbsolute);
                            pathFaceAbsolute.setFace(pathFace);
                            FaceFlats faceFlats = pathFace.createFlats();
                            faceFlats.setParser(pathFace.getParser(), true);
                            faceFlats.getDesignTraits().setTemplate(false);
                            faceFlats.setFileVersion(f.getFileVersion());
                            faceFlats.setAttach2D(new Attachment2D(0d, 0d, 0d, p));
                            pathFace.setFlats(faceFlats);
                            Value exist = new Value(Double.valueOf(1.0), p);
                            PathSegmentAbsoluteInterrogator.fixSegTypes(pathFace);
                            Seam seam = new Seam(f, pathFace, parentSide, parentSideLoc, childSideLoc, exist);
                            seam.placeParentAttachment2DsInChild(Connectable.CONNECTION_TYPE.FLAT);
                            // Once no remaining bend shares an edge with this face, the
                            // attachments that fall outside its boundary are placed in the parent
                            // path face through the seam.
                            if (childFaceDoneProcessing) {
                                //place the child's Attachment2Ds outside its boundary in the parent path face
                                List<Attachment2D> attachment2DsOutsideBoundary = seam.getOutsideBoundaryAttachment2DsInChild(Connectable.CONNECTION_TYPE.FLAT);
                                for (Attachment2D attach2D : attachment2DsOutsideBoundary) {
                                    seam.placeAttachment2DsInParentPathFace(attach2D, Connectable.CONNECTION_TYPE.FLAT);
                                }
                            }

                            absoluteFaces.remove(absoluteFace);
                            // Returns straight after removing from the list being iterated, so
                            // that loop's iterator is not used again.
                            return;
                        }
                    }
                    idx++;
                }
            }
        }
    }

    /**
     * Places the remaining absolute faces through each seamed child face.
     *
     * @param f - an existing face
     * @param absoluteFaces - the absoluteFaces still to be placed; placed ones
     * are removed from this list.
     * @param bendLine
     */
    public static void processRemainingAbsoluteFacesInFace(ThickFace f, List<FaceAbsolute> absoluteFaces, BendLine bendLine) {
        // Each seamed child must already carry a face absolute, since hasSeamPotential is called
        // on it without a check. The search goes depth first: a child that can still take pieces
        // is treated as a root, and then its own children are searched repeatedly until a pass
        // places nothing.
        List<Connectable> childConnections = f.getChildConnections();
        for (Connectable c : childConnections) {
            if ((c instanceof Seam) && (c.getChild() != null) && (c.getChild() instanceof ThickFace)) {
                Seam s = (Seam) c;
                ThickFace childFace = (ThickFace) c.getChild();
                FaceAbsolute childFaceAbsolute = childFace.getFaceAbsolute();
                boolean hasSeamPotential = childFaceAbsolute.hasSeamPotential(absoluteFaces);

                if (hasSeamPotential) {
                    processRootFace(childFaceAbsolute, absoluteFaces, bendLine);
                }
                int absoluteFacesLeft = absoluteFaces.size();
                // Descends into this seamed child face, and stops as soon as a pass places no
                // face.
                while (!absoluteFaces.isEmpty()) {
                    // Recursion depth follows the seam tree below f; each level repeats only while
                    // the number of unplaced absolutes keeps shrinking.
                    processRemainingAbsoluteFacesInFace(childFace, absoluteFaces, bendLine);
                    if (absoluteFacesLeft == absoluteFaces.size()) {
                        break;
                    }
                    absoluteFacesLeft = absoluteFaces.size();
                }
            }
        }
    }

    /**
     * Returns true when no other PathBendAbsolute in the list shares an edge with the current
     * piece's bend segments, and also when the list is empty. The first bend that does share an
     * edge gives false at once.
     */
    private static boolean childFaceDoneProcessing(FaceAbsolute currentFaceAbsolute, List<FaceAbsolute> absoluteFaces) {
        List<PathSegmentAbsolute> currentBendSegments = PathSegmentAbsolutesManager.getBendSegmentsIn(currentFaceAbsolute.getProfile());
        boolean childFaceDoneProcessing = true;
        for (FaceAbsolute absoluteFace : absoluteFaces) {
            if (!absoluteFace.equals(currentFaceAbsolute)) {
                if (absoluteFace instanceof PathBendAbsolute) {
                    PathBendAbsolute pathBendAbsolute = (PathBendAbsolute) absoluteFace;
                    if (sharesSegmentWithCurrentBendSegments(pathBendAbsolute, currentBendSegments)) {
                        childFaceDoneProcessing = false;
                        break;
                    }
                }
            }
        }
        return childFaceDoneProcessing;
    }

    /**
     * A match on either the incoming or the outgoing segment returns true.
     */
    private static boolean sharesSegmentWithCurrentBendSegments(PathBendAbsolute pathBendAbsolute, List<PathSegmentAbsolute> currentBendSegments) {
        // Each of the current segments is compared with the bend's incoming and outgoing edges in
        // both directions within 0.0001; an empty segment list gives false.
        PathSegmentAbsolute incoming = pathBendAbsolute.getIncoming();
        PathSegmentAbsolute outgoing = pathBendAbsolute.getOutgoing();
        for (PathSegmentAbsolute currentBendSegment : currentBendSegments) {
            boolean sharesIncoming = currentBendSegment.approxEquals(incoming, 0.0001) || currentBendSegment.approxEquals(incoming.reverse(), 0.0001);
            if (sharesIncoming) {
                return true;
            }
            boolean sharesOutgoing = currentBendSegment.approxEquals(outgoing, 0.0001) || currentBendSegment.approxEquals(outgoing.reverse(), 0.0001);
            if (sharesOutgoing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reattaches a detached seam to f at the point loc. The parent side is the index of the
     * profile edge under loc, and the parent location is half that edge's length. The child
     * location is the same half length when the child's first edge has the same length within
     * 0.0001, and otherwise it is the distance along that edge to the parent midpoint carried
     * through the seam. The seam then takes f as its parent and is added to the connections of
     * both faces.
     */
    public static void connectToSeamAt(ThickFace f, double[] loc, List<Connectable> connections, Seam s) {
        try {
            if (connections != null) {
                // When a list is given, the seam is removed from it first; connectSeamsToFace
                // passes null.
                connections.remove(s);
            }
            int parentSideInt = f.getProfileComponent().getAdjustedProfile().getIndexAt(loc, false);
            // -1 means loc is not on the adjusted profile; this is only logged.
            if (parentSideInt == -1) {
                Logger.getInstance().addEntry("debug", "parentSide is -1, so could not be calculated!");
            }
            PathSegmentAbsolute parentSideEdge = f.makeSegmentsInFaceCoords(null).get(parentSideInt);
            PathSegmentAbsolute childSideEdge = ((ThickFace) s.getChild()).makeSegmentsInFaceCoords(null).get(0);

            // Both edges are treated as lines further down; an edge of another kind is only logged
            // here.
            if (!(parentSideEdge instanceof LineSegmentAbsolute) || !(childSideEdge instanceof LineSegmentAbsolute)) {
                Logger.getInstance().addEntry("debug", "parentSide is not a line segment!");
            }
            LineSegmentAbsolute pEdge = (LineSegmentAbsolute) parentSideEdge;
            LineSegmentAbsolute cEdge = (LineSegmentAbsolute) childSideEdge;
            Parser p = f.getParser();
            Value parentSide = new Value(Double.valueOf(parentSideInt), p);
            Value parentSideLoc = new Value(Double.valueOf(pEdge.pathLength()), p).divide(2d);
            Value childSideLoc;
            // Example: a parent edge of 50 and a child edge of 50 give locations 25 and 25; a
            // child edge of 30 makes the child location come from the carried midpoint instead.
            if (Math.abs(pEdge.pathLength() - cEdge.pathLength()) < 0.0001) {
                childSideLoc = new Value(Double.valueOf(pEdge.pathLength()), p).divide(2d);
            } else {
                double[] childSideCoord = parentSideEdge.getPointAlongSegment(parentSideLoc.getVal());
                childSideCoord = s.translateCoordinatesThrough(childSideCoord, Connectable.CONNECTION_TYPE.FLAT);

                // Only the first two coordinates are kept before measuring along the child's first
                // edge.
                childSideCoord = Arrays.copyOf(childSideCoord, 2);
                Double v = ((ThickFace) s.getChild()).makeSegmentsInFaceCoords(null).get(0)
                        .pathLengthTo(childSideCoord);
                // NaN means the carried point is not on the child's first edge; this is logged and
                // the NaN is still stored as the child location.
                if (v.isNaN()) {
                    Logger.getInstance().addEntry("debug", "childSideCoord was not on first face segment!");
                }
                childSideLoc = new Value(v, p);
            }
            s.setParent(f);
            s.setBaseParentSide(parentSide);
            s.setBaseParentSideLoc(parentSideLoc);
            s.setBaseChildSideLoc(childSideLoc);
            f.addConnection(s);
            s.getChild().addConnection(s);

        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", "asked for pathLength, so shouldn't get this");
        }
    }

    /**
     * For each seam, its translation under connectionType is looked for first on f's boundary
     * within Constants.eps and, failing that, on the face beyond any PathBend child of f that has
     * exactly one child seam. A seam that matches neither is left unconnected. The search goes no
     * deeper than that one bend.
     */
    public static void connectSeamsToFace(ThickFace f, List<Seam> seams, Connectable.CONNECTION_TYPE connectionType) {
        for (Seam seam : seams) {
            double[] loc = seam.getTranslation(connectionType);
            if (f.hasPointOnBoundary(loc, false, connectionType, Constants.eps)) {
                //this will set the parent and connect the seam
                connectToSeamAt(f, loc, null, seam);
            } else {
                for (Connectable c : f.getChildConnections()) {
                    // A copy of the location is restored after each candidate, so every child seam
                    // is tried from the untranslated point.
                    double[] oldLoc = new double[]{loc[0], loc[1], loc[2]};
                    if (c instanceof Seam) {
                        Seam s = (Seam) c;
                        loc = s.translateCoordinatesThrough(loc, connectionType);
                        if (s.getChild() != null && s.getChild() instanceof PathBend) {
                            PathBend pathBend = (PathBend) s.getChild();
                            List<Seam> childSeams = Thing3DExplorer.getChildSeams(pathBend);
                            if (!childSeams.isEmpty()) {
                                if (childSeams.size() == 1) {
                                    Seam s2 = childSeams.get(0);
                                    if (s2 instanceof Seam) {
                                        loc = s2.translateCoordinatesThrough(loc, connectionType);
                                        if (s2.getChild() != null && s2.getChild() instanceof ThickFace) {
                                            ThickFace child = (ThickFace) s2.getChild();
                                            if (child.hasPointOnBoundary(loc, false, connectionType, Constants.eps)) {
                                                //this will set the parent and connect the seam
                                                connectToSeamAt(child, loc, null, seam);
                                                // Stops at the first face that takes the seam; that
                                                // face, not f, becomes the seam's parent.
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    Logger.getInstance().addEntry("silly", "PathBend has more than 1 child connection!");
                                }
                            } else {
                                Logger.getInstance().addEntry("silly", "PathBend has no child connections!");
                            }
                        }
                    }
                    loc = oldLoc;
                }
            }
        }
    }

    /**
     * Clears the seam info of f and of every ThickFace below it, depth first, and requires each of
     * those faces to have a non-null seam info map.
     */
    public static void clearSeamInfoInFace(ThickFace f) {

        f.getSeamInfo().clear();
        for (Connectable c : f.getChildConnections()) {
            if (c.getChild() != null && c.getChild() instanceof ThickFace) {
                clearSeamInfoInFace((ThickFace) c.getChild());
            }
        }
    }
}
