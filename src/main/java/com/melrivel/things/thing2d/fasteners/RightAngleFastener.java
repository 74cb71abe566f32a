/*
 * Models a right-angle PEM fastener whose rectangular cutout size comes from an RAFBodyInfo. The
 * constructor computes the cutout area. generatePaths later clears the derived children, rebuilds
 * the cutout and exclusion rectangles from the same body info, and regenerates the 3D assembly
 * through the assembly generator. connectBodyToInsert links the body, neck and insert solids with
 * mate points. The chain runs body to neck to insert, or insert to neck to body, depending on the
 * measuredFromInside flag.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.internal.RAFBodyInfo;
import com.melrivel.things.thing2d.fasteners.internal.RightAngleFastenerAssemblyGenerator;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.EventQueueProxy;

import java.util.Optional;

public class RightAngleFastener extends PEM {

    /**
     * Supplies the cutout length and width used for the area, both rectangles and copies;
     * setBodyInfo replaces it only with another RAFBodyInfo.
     */
    private RAFBodyInfo bodyInfo;
    private RightAngleFastenerAssemblyGenerator assemblyGenerator;

    /**
     * The generator is created once per fastener and reused by every later createAssembly call.
     */
    public RightAngleFastener(RAFBodyInfo bodyInfo) {
        this.bodyInfo = bodyInfo;
        this.assemblyGenerator = new RightAngleFastenerAssemblyGenerator();
        initCutoutArea();
    }

    private void initCutoutArea() {
        // The area is the product of the cutout sides, so a 10 by 6 cutout gives 60; it is
        // evaluated once here from the body info present at construction, and generatePaths skips
        // both holes while it is null.
        this.cutoutArea = new Value(this.bodyInfo.getCutoutLength().getVal() * this.bodyInfo.getCutoutWidth().getVal(), new Parser());
    }

    @Override
    protected Optional<Assembly> createAssembly() throws BadFormulaException {
        return this.assemblyGenerator.make(this, getParser());
    }

    @Override
    protected RightAngleFastener makeNewForCopy() {
        // The copy gets its own body info copy, and its constructor recomputes the cutout area
        // from that copy.
        return new RightAngleFastener(bodyInfo.copy());
    }

    @Override
    public Optional<PemBodyInfo> bodyInfo() {
        return Optional.ofNullable(bodyInfo);
    }

    @Override
    public void setBodyInfo(PemBodyInfo bodyInfo) {
        // Any PemBodyInfo that is not an RAFBodyInfo is ignored without an error, so the current
        // body info stays in place.
        if (bodyInfo instanceof RAFBodyInfo) {
            this.bodyInfo = (RAFBodyInfo) bodyInfo;
        }
    }

    @Override
    protected void connectBodyToInsert() {
        // All mate points are named with this fastener's ID, so the points of different fasteners
        // in one assembly get distinct names.
        Parser p = getParser();

        String id = getID();
        SolidMatePt bodyPt = createBodyMatePt(p, id);
        SolidMatePt neckPt = createNeckMatePt(p, id);
        SolidMatePt insertPt = createInsertMatePt(p, id);
        // Only the body and insert points are attached here; the neck point is attached inside
        // createNeckMatePt.
        body.addAttachPt(bodyPt);
        insert.addAttachPt(insertPt);

        // connect the neck to the body or the insert
        if (this.measuredFromInside) {
            // From the inside, the chain starts at the body: the body is related to the neck, then
            // the neck to the insert, each with a zero offset.
            body.addAttachPt(new InFacePt(ValuePoint3D.zero(p), body, "MatePtForBody " + id, true));
            new RelativePlace(bodyPt, neckPt, body, neck, Value.zero(p), null);
            new RelativePlace(neckPt, insertPt, neck, insert, Value.zero(p), null);
        } else {
            // measured from outside
            insert.addAttachPt(new InFacePt(new ValuePoint3D(0.0, 0.0, insertThickness.getVal(), p), insert, "MatePtForInsert " + id, true));
            // From the outside, the chain starts at the insert: the extra face point sits at the
            // insert's thickness on z, then insert relates to neck and neck to body.
            new RelativePlace(insertPt, neckPt, insert, neck, Value.zero(p), null);
            new RelativePlace(neckPt, bodyPt, neck, body, Value.zero(p), null);
        }
    }

    private SolidMatePt createInsertMatePt(Parser p, String id) {
        SolidMatePt insertPt = new SolidMatePt(insert, null, new ValuePoint3D(Value.zero(p), Value.zero(p), Value.zero(p)), "insertBody Pt " + id, Value.zero(p), Value.zero(p), Value.zero(p));
        return insertPt;
    }

    /**
     * Unlike the body and insert helpers, this one attaches its point to the neck before returning
     * it.
     */
    private SolidMatePt createNeckMatePt(Parser p, String id) {
        SolidMatePt neckPt = new SolidMatePt(neck, null, new ValuePoint3D(Value.zero(p), Value.zero(p), Value.zero(p)), "nectBody Pt " + id, Value.zero(p), Value.zero(p), Value.zero(p));
        neck.addAttachPt(neckPt);
        return neckPt;
    }

    private SolidMatePt createBodyMatePt(Parser p, String id) {
        SolidMatePt bodyPt = new SolidMatePt(body, true, ValuePoint3D.zero(p), "bodyInsert Pt " + id, Value.zero(p), Value.zero(p), Value.zero(p));
        return bodyPt;
    }

    @Override
    public void generatePaths() {
        // A fastener that does not exist produces no paths and no assembly.
        if (!this.isExist()) {
            return;
        }
        // Each child is detached; the parents that report a change are de-duplicated, so each one
        // gets onChildrenChanged once.
        Thing2DExplorer.getChildren(this).stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent).map(Optional::get)
                .distinct().forEach(Thing2DModifier::onChildrenChanged);

        // Both holes are cleared first, so a placeholder or a fastener with no cutout area ends up
        // with neither rectangle.
        this.cutoutHole = null;
        this.keepAway = null;
        try {
            // Placeholders get no cutout or exclusion paths, but generateAssembly below still runs
            // for them.
            if (!this.isPlaceholder() && this.cutoutArea != null) {
                initInsertHole();

                initExclusionHole();
            }
            // the assembly is generated even for placeholders
            generateAssembly();
        } catch (Exception ex) {
            // Any failure, including a bad formula, is logged to file with the part number and not
            // rethrown, so the caller continues.
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to generate paths for pem: " + getPartnumber());
        }
    }

    private void initInsertHole() {
        this.cutoutHole = new Rectangle(bodyInfo.getCutoutLength().getVal(), bodyInfo.getCutoutWidth().getVal(), getParser());
        this.cutoutHole.setName("Hole Cutout for " + getPartnumber());
        this.cutoutHole.setType(PathType.CUTOUT);
        this.cutoutHole.setID("Hole Cutout for " + getID());
        this.cutoutHole.setInParentID("Hole Cutout for " + getInParentID());
        this.cutoutHole.setDesignTraits(getDesignTraits());
        // For a concealed head, the cutout is marked as a pocket whose depth is the minimum
        // concealed-hole depth.
        if (PEMInterrogator.isConcealedHead(this)) {
            this.cutoutHole.getProperties().add("Pocket", true);
            this.cutoutHole.getProperties().add("Depth", this.minDepthOfConcealedHole.getVal());
        }
        // Both derived rectangles are attached at this fastener's origin with zero offset and zero
        // rotation.
        Attachment2D a = new Attachment2D(this, cutoutHole, 0.0, 0.0, 0.0, getParser());
        a.setDerived(true);
    }

    /**
     * Each side is one unit longer than the cutout, so a 10 by 6 cutout gets an 11 by 7 exclusion
     * rectangle with the same centre placement.
     */
    private void initExclusionHole() {
        // a littler bigger than the standard hole in both x & y
        this.keepAway = new Rectangle(this.bodyInfo.getCutoutLength().getVal() + 1, this.bodyInfo.getCutoutWidth().getVal() + 1, getParser());
        this.keepAway.setName("Hole Exclusion for " + getPartnumber());
        this.keepAway.setType(PathType.EXCLUSION);
        this.keepAway.setID("Hole Exclusion for " + getID());
        this.keepAway.setInParentID("Hole Exclusion for " + getInParentID());
        this.keepAway.setDesignTraits(getDesignTraits());
        Attachment2D a = new Attachment2D(this, keepAway, 0.0, 0.0, 0.0, getParser());
        a.setDerived(true);
    }
}
