package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.IsSnapPtReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * SnapPtDimensionLine is a FreeDimensionLine that connects to
 * SnapPtAttachments for the endpoints, therefore it needs to take on the
 * coordinate system of the SnapPtAttachments.
 * <p>
 * This dimension line has two endpoints, each of which must reference an
 * attachment in the editor. The inherited variables specify the distance to the
 * perpendicular. The IDs are specified here.
 *
 */
public class SnapPtDimensionLine extends FreeDimensionLine implements ReferenceChangedListener {

    /**
     * Default perpendicular distance that recalcPerp uses when no perpendicular point exists yet.
     */
    public static final double WIDTH_PERP_MAG = 0.25;
    public static final double HEIGHT_PERP_MAG = 0.4;
    /**
     * Its resolved snap point gives the line's location, and its ID string is the middle token of
     * the composed ID.
     */
    private IsSnapPtReference<IsSnapPt> anchorSnapPtRef;
    /**
     * Its resolved snap point, minus the anchor, gives the end vector, and its ID string is the
     * last token of the composed ID.
     */
    private IsSnapPtReference<IsSnapPt> endSnapPtRef;

    // <editor-fold defaultstate="collapsed" desc="housekeeping">
    public SnapPtDimensionLine() {
        anchorSnapPtRef = new IsSnapPtReference<>();
        endSnapPtRef = new IsSnapPtReference<>();
        // Registering as listener lets a change to either referenced snap point reach
        // onReferencedChanged, which repositions the line.
        endSnapPtRef.addListener(this);
        anchorSnapPtRef.addListener(this);
    }

    public SnapPtDimensionLine(SnapPtDimensionLine other) {
        super(other);
        // The references are copied rather than shared, and the new line registers on its own
        // copies, so later changes to either line's references do not move the other line.
        anchorSnapPtRef = other.anchorSnapPtRef.copy();
        endSnapPtRef = other.endSnapPtRef.copy();
        endSnapPtRef.addListener(this);
        anchorSnapPtRef.addListener(this);
    }

    @Override
    public SnapPtDimensionLine copy() {
        return new SnapPtDimensionLine(this);
    }

    @Override
    public SnapPtDimensionLine clone() throws CloneNotSupportedException {
        // The clone gets fresh copies of both references and registers itself on them, so a
        // reference change notifies the clone rather than this line.
        SnapPtDimensionLine clone = (SnapPtDimensionLine) super.clone();

        cloneAttributes(clone);

        clone.anchorSnapPtRef = anchorSnapPtRef.copy();
        clone.endSnapPtRef = endSnapPtRef.copy();

        clone.endSnapPtRef.addListener(clone);
        clone.anchorSnapPtRef.addListener(clone);

        return clone;
    }

    @Override
    public void unClone(Object original) {
        super.unClone(original);
        SnapPtDimensionLine unclone = (SnapPtDimensionLine) original;

        // Takes copies of the original's references and re-registers this line on them, matching
        // what the constructors and clone set up.
        anchorSnapPtRef = unclone.anchorSnapPtRef.copy();
        endSnapPtRef = unclone.endSnapPtRef.copy();

        endSnapPtRef.addListener(this);
        anchorSnapPtRef.addListener(this);
    }

    public static SnapPtDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        return importYAML(new SnapPtDimensionLine(), attributeMap, p);
    }

    /**
     * The ID setters used here only rebuild the composed ID and leave location and end alone; the
     * stored endPt supplies the end vector instead. endPt and perpPt may be written as a list or a
     * map, a value of any other type is ignored, a NumberFormatException is logged and leaves the
     * point unset, and a missing key is logged.
     */
    protected static <T extends SnapPtDimensionLine> T importYAML(T dl, Map<String, Object> attributeMap, Parser p) {
        if (attributeMap.containsKey("anchorSnapPt")) {
            dl.setAnchorSnapPtIDNoLocRecalc(new DesignerID(attributeMap.get("anchorSnapPt").toString()));
        }
        if (attributeMap.containsKey("endSnapPt")) {
            dl.setEndSnapPtIDNoEndRecalc(new DesignerID(attributeMap.get("endSnapPt").toString()));
        }
        if (attributeMap.containsKey("endPt")) {
            try {
                Object end = attributeMap.get("endPt");
                if (end instanceof List) {
                    dl.setEnd(DoubleValuePoint2D.importYAML((List) end));
                } else if (end instanceof Map) {
                    dl.setEnd(DoubleValuePoint2D.importYAML((Map) end));
                }
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "Dimension Lines has bad end point");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Dimension Lines missing length");
        }

        if (attributeMap.containsKey("perpPt")) {
            try {
                Object perpPt = attributeMap.get("perpPt");
                if (perpPt instanceof List) {
                    dl.setPerpPt(DoubleValuePoint2D.importYAML((List) perpPt));
                } else if (perpPt instanceof Map) {
                    dl.setPerpPt(DoubleValuePoint2D.importYAML((Map) perpPt));
                }
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "Dimension Lines has bad width");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Dimension Lines missing width");
        }

        AbstractDimensionLine.importHelperYAML(dl, attributeMap, p);

        return dl;
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        doNonIDConversionsAfterImport();
        String id = getID();
        // Each entry whose key occurs in the ID read above sets the ID to that ID with the key
        // replaced; replaceAll treats the key as a regular expression.
        idImportReplacements.entrySet().stream()
                .filter(
                        (Map.Entry<String, String> entry) -> id.contains(entry.getKey())
                )
                .forEach(
                        (Map.Entry<String, String> entry) -> {
                            setID(
                                    id.replaceAll(entry.getKey(), entry.getValue())
                            );
                        }
                );

        // Files older than 9.9 get bounding width and height line IDs rebuilt from the
        // programmatic roots; files older than 10.9 also get both snap point reference IDs
        // normalized. These rewrites run before the degree corrections and the superclass
        // conversions.
        if (getFileVersion() < 9.9) {
            replaceOldBoundingSnapPtDimLineIDs();
        }

        if (getFileVersion() < 10.9) {
            removeVisibilityFromSnapPtReferences();
            checkOnBottomIdentifierIsSetOnSnapPtRefs();
            fixOverallBoundingSnapPtRefsOnEditorRootThings();
        }

        doDegreeCorrectionsOnIds();

        doSuperConversionsAfterImport();

        return new HashSet<>();
    }

    private void removeVisibilityFromSnapPtReferences() {
        if (null != anchorSnapPtRef) {
            anchorSnapPtRef.removeVisibilityFromId();
        }
        if (null != endSnapPtRef) {
            endSnapPtRef.removeVisibilityFromId();
        }
    }

    private void checkOnBottomIdentifierIsSetOnSnapPtRefs() {
        if (null != anchorSnapPtRef) {
            anchorSnapPtRef.appendOnBottomIfNeeded();
        }
        if (null != endSnapPtRef) {
            endSnapPtRef.appendOnBottomIfNeeded();
        }
    }

    /**
     * Only a reference whose ID names an editor root Thing2D has its overall bounding identifiers
     * adjusted.
     */
    private void fixOverallBoundingSnapPtRefsOnEditorRootThings() {
        if (null != anchorSnapPtRef && IdInterrogator.isEditorRootThing2DId(anchorSnapPtRef.getIdStr())) {
            anchorSnapPtRef.fixOverallBoundingIdentifiersIfNeeded();
        }
        if (null != endSnapPtRef && IdInterrogator.isEditorRootThing2DId(endSnapPtRef.getIdStr())) {
            endSnapPtRef.fixOverallBoundingIdentifiersIfNeeded();
        }
    }

    @Override
    public void parseID() {
        // nothing at this level
    }

    /**
     * The two checks are independent, so if both match, the height ID is applied last and is the
     * one kept.
     */
    private void replaceOldBoundingSnapPtDimLineIDs() {
        if (DimensionLineInterrogator.isBoundingWidthDimLine(this)) {
            createIDFrom(ProgrammaticIDBuilder.buildIDForFlatpatternBoundingDimLineWidth());
        }
        if (DimensionLineInterrogator.isBoundingHeightDimLine(this)) {
            createIDFrom(ProgrammaticIDBuilder.buildIDForFlatpatternBoundingDimLineHeight());
        }
    }

    /**
     * Replaces the whole ID with the bare root, then createID appends the current snap point IDs.
     */
    private void createIDFrom(String rootID) {
        setID(rootID);
        createID();
    }

    /**
     * Appends unconditionally, so it is only called on an ID that has no "|" yet. Example: "W"
     * becomes "W | A | E", where A and E are the anchor and end reference ID strings.
     */
    private void createID() {
        setID(
                getID() + " | " + anchorSnapPtRef.getIdStr() + " | " + endSnapPtRef.getIdStr()
        );
    }

    /**
     * Splitting "W | A | E" on "|" gives ["W ", " A ", " E"], so the root and the last token are
     * kept and only the anchor token is replaced, giving "W | A2 | E". With only two tokens, the
     * second token is kept as the trailing part.
     */
    private void recalcIDAtAnchor() {
        String currentID = getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String preAnchorStr = tokens[0].trim();
            String postAnchorStr = tokens.length > 2 ? tokens[2].trim() : tokens[1].trim();
            String newID = preAnchorStr + " | " + anchorSnapPtRef.getIdStr() + " | " + postAnchorStr;
            setID(newID);
        } else {
            createID();
        }
    }

    /**
     * Keeps the root and the anchor token and replaces everything after them with the end
     * reference ID. Example: "W | A | E" becomes "W | A | E2".
     */
    private void recalcIDAtEnd() {
        String currentID = getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            String preAnchorStr = tokens[0].trim();
            String anchorID = tokens[1].trim();
            String newID = preAnchorStr + " | " + anchorID + " | " + endSnapPtRef.getIdStr();
            setID(newID);
        } else {
            createID();
        }
    }

    @Override
    public String getRootID() {
        String currentID = getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            return tokens[0].trim();
        } else {
            return currentID;
        }
    }

    /**
     * @param rootID ID for object
     */
    @Override
    public void setRootID(String rootID) {
        setIDByRootID(rootID);
    }

    /**
     * @param rootID ID for object
     */
    public void setIDByRootID(String rootID) {
        // A composed ID with fewer than three tokens first gets the snap point IDs appended and is
        // split again; if it is still short, the error is logged and the ID is left unchanged. An
        // ID without "|" is replaced by the bare root, with no snap point IDs appended.
        String currentID = getID();
        if (currentID.contains("|")) {
            String[] tokens = currentID.split("\\|");
            if (tokens.length < 3) {
                createID();
                tokens = getID().split("\\|");
            }
            if (tokens.length < 3) {
                Logger.getInstance().addEntry("error", "Invalid id being set");
                return;
            }
            String anchorID = tokens[1].trim();
            String endID = tokens[2].trim();
            String newID = rootID + " | " + anchorID + " | " + endID;
            setID(newID);
        } else {
            setID(rootID);
        }
    }

    /**
     * The anchor is updated before the end so that recalcIDAtEnd, which keeps token 1 of the
     * current ID, preserves the anchor token that recalcIDAtAnchor has just written.
     */
    public void updateSnapPtRefParents(Thing2D parent) {
        anchorSnapPtRef.setParent(parent);
        recalcLocation();
        recalcIDAtAnchor();
        endSnapPtRef.setParent(parent);
        recalcEnd();
        recalcIDAtEnd();
    }

    public ID getAnchorSnapPtID() {
        return anchorSnapPtRef.getId();
    }

    public Optional<IsSnapPt> getAnchorSnapPt() {
        return anchorSnapPtRef.getRef();
    }

    public IsSnapPtReference getAnchorSnapPtRef() {
        return anchorSnapPtRef;
    }

    public boolean hasAnchorSnapPt() {
        return anchorSnapPtRef.getRef().isPresent();
    }

    public void setAnchorSnapPtID(ID anchorSnapPtID) {
        setAnchorSnapPtID(anchorSnapPtID, get2DRoot());
    }

    /**
     * fixEOLCharacters is called on the caller's ID object itself. The reference then resolves
     * against root, the line moves to the anchor's root coordinates, and the anchor token of the
     * ID is rewritten.
     */
    public void setAnchorSnapPtID(ID anchorSnapPtID, Thing2D root) {
        anchorSnapPtID.fixEOLCharacters();
        anchorSnapPtRef.setId(anchorSnapPtID);
        anchorSnapPtRef.setParent(root);
        recalcLocation();
        recalcIDAtAnchor();
    }

    /**
     * Used by YAML import: only the reference ID and the composed ID change, and the location
     * stays as loaded.
     */
    public void setAnchorSnapPtIDNoLocRecalc(ID anchorSnapPtID) {
        anchorSnapPtID.fixEOLCharacters();
        anchorSnapPtRef.setId(anchorSnapPtID);
        recalcIDAtAnchor();
    }

    /**
     * The location is updated first, then the end vector is recomputed from both references.
     */
    public void recalcLocationNEnd() {
        recalcLocation();
        recalcEnd();
    }

    /**
     * If the anchor does not resolve, the location is left unchanged.
     */
    private void recalcLocation() {
        anchorSnapPtRef.getRef().ifPresent(snapPt -> {
            Thing2DModifier.updateLocation(this, snapPt.toRootCoords());
        });
    }

    public ID getEndSnapPtID() {
        return endSnapPtRef.getId();
    }

    public Optional<IsSnapPt> getEndSnapPt() {
        return endSnapPtRef.getRef();
    }

    public boolean hasEndSnapPt() {
        return endSnapPtRef.getRef().isPresent();
    }

    public void setEndSnapPtID(ID endSnapPtID) {
        setEndSnapPtID(endSnapPtID, get2DRoot());
    }

    /**
     * Mirrors setAnchorSnapPtID: the caller's ID is normalized in place, the reference is bound to
     * root, the end vector is recomputed, and the last ID token is rewritten.
     */
    public void setEndSnapPtID(ID endSnapPtID, Thing2D root) {
        endSnapPtID.fixEOLCharacters();
        endSnapPtRef.setId(endSnapPtID);
        endSnapPtRef.setParent(root);
        recalcEnd();
        recalcIDAtEnd();
    }

    /**
     * Used by YAML import: only the reference ID and the composed ID change, and the end vector
     * stays as loaded.
     */
    public void setEndSnapPtIDNoEndRecalc(ID endSnapPtID) {
        endSnapPtID.fixEOLCharacters();
        endSnapPtRef.setId(endSnapPtID);
        recalcIDAtEnd();
    }

    public IsSnapPtReference getEndSnapPtRef() {
        return endSnapPtRef;
    }

    // </editor-fold>
    private void recalcEnd() {
        Optional<IsSnapPt> anchorSnapPt = anchorSnapPtRef.getRef();
        Optional<IsSnapPt> endSnapPt = endSnapPtRef.getRef();
        if (anchorSnapPt.isPresent() && endSnapPt.isPresent()) {
            double[] rootAnchor = anchorSnapPt.get().toRootCoords();
            double[] rootEnd = endSnapPt.get().toRootCoords();
            double[] e = VecMath.subtract(rootEnd, rootAnchor);
            e = AttachmentUtils.pushThroughAttachmentOrientation(getAttach2D(), e);
            getEnd().setPt(e);
            updatePerpIfNeeded(e);
        }
    }

    private void updatePerpIfNeeded(double[] e) {
        if (
                getAutoGeneratedType().isAutogenerated()
                && IdInterrogator.isBoundingId(getRootID())
        ) {
            double angle = VecMath.angle2DDegrees(e, getPerpPt().getPt());
            if (!(ScalarMath.equalMod180(angle, 90, Constants.eps))) {
                recalcPerp();
                recalcText();
            }
        }

    }

    /**
     * Keeps the current perpendicular distance, or WIDTH_PERP_MAG when there is no perpendicular
     * point. The offset is the end vector scaled by that distance and rotated 90 degrees, and
     * nothing is done while end is null.
     */
    private void recalcPerp() {
        if (null == end) {
            return;
        }
        double perpDist = null == perpPt ? WIDTH_PERP_MAG : VecMath.magnitude(perpPt.getPt());
        double[] perp = VecMath.nScale(getEnd().getPt(), perpDist);
        perp = VecMath.apply2DRotationDegrees(90, perp);
        updatePerpPt(perp);
    }

    /**
     * @param root the parent 2D thing
     */
    public void updateLocNEndForSnapPtDimensionLine(Thing2D root) {
        if (getAttach2D() == null) {
            Attachment2D attach = new Attachment2D(0, 0, 0, getParser());
            setAttach2D(attach);
            Thing2DModifier.addAttach2DToEndQuietly(root, attach);
        }
        recalcLocationNEnd();
    }

    /**
     * The perpendicular offset is the end vector scaled by perpDist and rotated by rot degrees;
     * this runs after the end has been recomputed.
     */
    public void updateLocPerpNEndForSnapPtDimensionLine(Thing2D thing2D, double rot, double perpDist) {
        updateLocNEndForSnapPtDimensionLine(thing2D);
        double[] perp = VecMath.nScale(getEnd().getPt(), perpDist);
        perp = VecMath.apply2DRotationDegrees(rot, perp);
        updatePerpPt(perp);
    }

    /**
     * Same repositioning as above, then the given perpendicular point is used as is.
     */
    public void updateLocPerpNEndForSnapPtDimensionLine(Thing2D thing2D, double[] perpPt) {
        updateLocNEndForSnapPtDimensionLine(thing2D);
        updatePerpPt(perpPt);
    }

    @Override
    public String toString() {
        return "SnapPtDimensionLine{ "
                + getDisplayName()
                + "end = [" + end.getXVal() + ", " + end.getYVal() + "]"
                + ", perp = [" + perpPt.getXVal() + ", " + perpPt.getYVal() + "]"
                + ", anchorSnapPtID = " + anchorSnapPtRef.getIdStr()
                + ", endSnapPtID = " + endSnapPtRef.getIdStr()
                + '}';
    }

    @Override
    public boolean isSnapPtDependent() {
        return true;
    }

    /**
     * References count as equal when they are equal objects or resolve to the same root
     * coordinates. The perpendiculars are only tested for being parallel within Constants.eps, so
     * their lengths are not compared.
     */
    public boolean isDuplicateOf(SnapPtDimensionLine other) {
        return getVisibilityList().equals(other.getVisibilityList())
                && equalSnapPtRef(anchorSnapPtRef, other.anchorSnapPtRef)
                && equalSnapPtRef(endSnapPtRef, other.endSnapPtRef)
                && VecMath.parallel(getPerpPt().getPt(), other.getPerpPt().getPt(), Constants.eps);
    }

    /**
     * Falls back to comparing resolved positions; if the first reference does not resolve, the
     * result is false.
     */
    protected static boolean equalSnapPtRef(IsSnapPtReference<IsSnapPt> refPt1, IsSnapPtReference<IsSnapPt> refPt2) {
        if (refPt1.equals(refPt2)) {
            return true;
        }

        return refPt1.getRef().map(snapPt -> {
            return equalSnapPtRootCoords(snapPt, refPt2);
        }).orElse(false);
    }

    /**
     * Returns false when the second reference does not resolve, even if the first one does.
     */
    private static boolean equalSnapPtRootCoords(IsSnapPt snapPt, IsSnapPtReference<IsSnapPt> refPt2) {
        IsSnapPt otherSnapSnapPt = refPt2.getRef().orElse(null);
        if (null != otherSnapSnapPt) {
            double[] otherLoc = otherSnapSnapPt.toRootCoords();
            double[] loc = snapPt.toRootCoords();
            return VecMath.eq(otherLoc, loc, Constants.eps);
        } else {
            return false;
        }
    }

    @Override
    protected void drawLinesAndArrows(Graphics2D g, DisplayResolutionManager resolutionManager) {
        double[] endPt = end.getPt();
        double[] endDir = VecMath.normalize(endPt);
        List<double[]> endPtHalves = getEndPtHalves();
        double[] endPt0 = endPtHalves.get(0);
        double[] endPt1 = endPtHalves.get(1);
        double[] perp = perpPt.getPt();
        double[] perpDir = getPerpDir();
        double[] perpPtExtended = getPerpPtExtended();
        double[] parallelPt = getParallelPt();

        Color oldColor = g.getColor();

        // draw perp parts
        g.setColor(hasAnchorSnapPt() ? Color.BLACK : Color.RED);
        GeneralPath gp = new GeneralPath();
        gp.moveTo(0, 0);
        gp.lineTo(perpPtExtended[0], perpPtExtended[1]);
        g.draw(gp);

        // draw end perp parts
        g.setColor(hasEndSnapPt() ? Color.BLACK : Color.RED);
        gp = new GeneralPath();
        // The end leg runs from the end point to the extended perpendicular shifted by the
        // parallel point.
        double[] tmpPt = VecMath.add(parallelPt, perpPtExtended);
        gp.moveTo(endPt[0], endPt[1]);
        gp.lineTo(tmpPt[0], tmpPt[1]);
        g.draw(gp);

        // reset colors
        g.setColor(oldColor);
        gp = new GeneralPath();

        // The dimension line is offset by perp. In the text-between case, two segments are drawn
        // and the span from endPt0 to endPt1 is left open; the other two cases each draw a single
        // segment.
        if (isTextBetween()) {
            gp.moveTo(perp[0], perp[1]);
            tmpPt = VecMath.add(perp, endPt0);
            gp.lineTo(tmpPt[0], tmpPt[1]);
            tmpPt = VecMath.add(perp, endPt1);
            gp.moveTo(tmpPt[0], tmpPt[1]);
            tmpPt = VecMath.add(perp, parallelPt);
            gp.lineTo(tmpPt[0], tmpPt[1]);
        } else if (isPerpClosest()) {
            gp.moveTo(perp[0], perp[1]);
            tmpPt = VecMath.add(perp, endPt1);
            gp.lineTo(tmpPt[0], tmpPt[1]);
        } else {
            tmpPt = VecMath.add(perp, endPt0);
            gp.moveTo(tmpPt[0], tmpPt[1]);
            tmpPt = VecMath.add(perp, parallelPt);
            gp.lineTo(tmpPt[0], tmpPt[1]);
        }
        g.draw(gp);

        // draw arrows.
        if (endDir != null && perpDir != null) {
            g.fill(getArrowPath());
        }
    }

    @Override
    public Stream<IReference> gatherReferences() {
        // Adds both snap point references to those gathered by the superclass, so they are
        // processed together with the inherited references.
        return Stream.concat(
                super.gatherReferences(),
                Stream.of(anchorSnapPtRef, endSnapPtRef)
        );
    }

    @Override
    public void onReferencedChanged() {
        // Repositions against the 2D root, creating an attachment first if none exists.
        updateLocNEndForSnapPtDimensionLine(get2DRoot());
    }

    @Override
    public boolean validParentForDraw() {
        Attachment2D attach = getAttach2D();
        if (null == attach || attach.getParent() == null) {
            //We have to be generous in terms of allowing the dimensionLine, because it relies on the parent to be drawn before it draw so we can't verify the depth
            return true;
        } else if (SnapPtUtils.flatPatternSnapPtRef(endSnapPtRef)
                || SnapPtUtils.flatPatternSnapPtRef(anchorSnapPtRef)) {
            return getRootThing2D() instanceof FlatpatternThing2D;
        } else {
            return true;
        }
    }

    /**
     * True when either snap point reference fails to resolve.
     */
    public boolean hasDanglingSnapPts() {
        return !hasAnchorSnapPt() || !hasEndSnapPt();
    }

}
