/*
 * Models a sheet-metal bend as a thick face: its flat profile is a strip between an incoming and
 * an outgoing straight edge, and that strip is mapped onto a circular arc when the bend is shown
 * bent. Bend angle, inner radius and k-factor are parser-backed Values, and bend allowance,
 * setbacks and widths are computed from them and the metal thickness. Corners, vertices, snap
 * points and edge locations share one mapping: a flat point's Y, as a fraction of the outgoing
 * edge's Y, picks that fraction of the bend angle along the arc, on the outer radius for
 * non-negative angles and the inner radius for negative ones. The incoming and outgoing edges are
 * found by slope in the adjusted profile. They must be found again whenever that profile is
 * replaced, which also drops the lazily built bend line. Import from PD, YAML and legacy bends
 * fills the same fields, and drawing builds projected profiles per seam.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.config.PreferenceInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidPathBendException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Subspace2DBuilder;
import com.melrivel.space.SurfaceType;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.PathBendSurfaceFactory;
import com.melrivel.things.components.SnapPt3DComponent;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.NormalVectorInterval;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.segments.legacy.SolidSegmentVerts_v1;
import com.melrivel.things.thing2d.BendFlats;
import com.melrivel.things.thing2d.paths.PathBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.ISvgExporter;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathBend extends ThickFace implements BendInfo {

    /**
     * The two straight edges of the adjusted profile that border the bend;
     * setEdgesForThisFlatPattern picks them by slope, and the copy paths map them by segment
     * index. They must be segments of the current adjusted profile, because edge numbers are found
     * with equals against that profile.
     */
    private LineSegment incomingEdge;
    private LineSegment outgoingEdge;
    /**
     * Built lazily by getBendLine and discarded whenever a new adjusted profile is initialized, so
     * it always matches the current profile.
     */
    private PathBendLine bendLine;
    /**
     * Set from outside through setBaseBendLine, which also links it to this bend and to its flats.
     */
    private PathBendLine baseBendLine;
    /**
     * Only read and written through isProcessed and setProcessed; nothing else here changes it.
     */
    private boolean processed;
    /**
     * Transient, so Java serialization does not keep it; setParser and getbAxis rebuild it as the
     * X unit vector on the current parser, and getRotation turns about it.
     */
    private transient ValuePoint3D bendAxis;
    /**
     * Last result of getBendProfiles; clearBendProfiles sets it back to null and the next request
     * rebuilds it.
     */
    private List<CompositePath> bendProfiles;

    /**
     * Both names start empty, so hasToolingSet stays false until each has been given a non-empty
     * value.
     */
    private String upperToolName = "";
    private String lowerToolName = "";
    private boolean urethane;

    public String getUpperToolName() {
        return upperToolName;
    }

    public void setUpperToolName(String upperToolName) {
        this.upperToolName = upperToolName;
    }

    public String getLowerToolName() {
        return lowerToolName;
    }

    public void setLowerToolName(String lowerToolName) {
        this.lowerToolName = lowerToolName;
    }

    public boolean isUrethane() {
        return urethane;
    }

    public void setUrethane(boolean urethane) {
        this.urethane = urethane;
    }

    /**
     * Copied into the bend line only when initBendLine runs; changing it later does not reach a
     * bend line that already exists.
     */
    private int swPriority;

    public int getSwPriority() {
        return swPriority;
    }

    public void setSwPriority(int swPriority) {
        this.swPriority = swPriority;
    }

    /**
     * this is the key for kfactor that points to a parameter in the parser.
     */
    private Value kFac;

    public Value getkFac() {
        return kFac;
    }

    public void setkFac(Value kFac) {
        this.kFac = kFac;
    }

    /**
     * Parses the formula against the given parser and throws BadFormulaException when it is bad;
     * unlike setKFactor, this does not rescale the flat pattern.
     */
    public void setkFac(String kFac, Parser p) throws BadFormulaException {
        this.kFac = new Value(kFac, p);
    }

    @Override
    public double getKFactor() throws NotFullyDefinedException {
        // An unset k-factor is reported as an exception rather than a default, so callers must
        // handle NotFullyDefinedException.
        if (kFac == null) {
            throw new NotFullyDefinedException("PathBend " + getDisplayName() + " kfactor not fully defined");
        }
        return kFac.getVal();
    }

    @Override
    public void setKFactor(double kfac) {
        // Creates a Value on first use and otherwise overwrites the existing one in place, so any
        // bend sharing the same Value object, as copyNonThingAttributes sets up, sees the new
        // k-factor too.
        if (kFac == null) {
            kFac = new Value(kfac, getParser());
        } else {
            kFac.setValStr(kfac);
        }
        // The bend allowance depends on the k-factor, so the base profile is stretched or shrunk
        // in Y to match; the angle and radius setters do not do this.
        recalcFlatPattern();
    }

    /**
     * this is the key for angle that points to a parameter in the parser.
     */
    private Value bAng;

    public Value getbAng() {
        return bAng;
    }

    public void setbAng(Value bAng) {
        this.bAng = bAng;
    }

    public void setbAng(String bAng, Parser p) throws BadFormulaException {
        this.bAng = new Value(bAng, p);
    }

    /**
     * Writes into the existing Value when there is one, otherwise creates one on this bend's
     * parser; no flat pattern recalculation follows.
     */
    public void setbAng(double bAng) {
        if (this.bAng != null) {
            this.bAng.setValStr(bAng);
        } else {
            this.bAng = new Value(bAng, getParser());
        }
    }

    /**
     * @return the bendAngle in degrees, flat bends have zero angle
     */
    @Override
    public double bendAngleDeg() throws NotFullyDefinedException {
        if (bAng == null) {
            throw new NotFullyDefinedException("PathBend " + getDisplayName() + " bend angle not fully defined");
        }
        return bAng.getVal();
    }

    /**
     * Returns 0.0 for an unset angle where bendAngleDeg throws, so here a missing angle looks like
     * a flat bend.
     */
    public double getDBendAngle() {
        if (bAng == null) {
            return 0.0;
        }
        return bAng.getVal();
    }

     /**
     * This is true when you are viewing the part top side up, and look at the
     * face, and the bend lifts away from you. In 2D sense: true means Up,
     * False means Down. If the bend angle is not defined, it returns False.
     *
     * @return true if the bend is up
     */
    public boolean isUpBend() {
        // The test runs through ScalarMath.isNonNegative with tolerance Constants.eps, so a zero
        // angle counts as up; an undefined angle is logged at debug level and reported as down.
        try {
            return ScalarMath.isNonNegative(bendAngleDeg(), Constants.eps);
        } catch (NotFullyDefinedException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return false;
        }
    }
    /**
     * this is the key for irad that points to a parameter in the parser.
     */
    private Value iRad;

    public Value getIRad() {
        return iRad;
    }

    public void setIRad(Value iRad) {
        this.iRad = iRad;
    }

    public void setIRad(String iRad, Parser p) throws BadFormulaException {
        this.setIRad(new Value(iRad, p));
    }

    /**
     * Same in-place update as setbAng(double): the existing Value is reused when present and no
     * flat pattern recalculation follows.
     */
    public void setIRad(double iRad) {
        if (this.iRad != null) {
            this.iRad.setValStr(iRad);
        } else {
            this.iRad = new Value(iRad, this.getParser());
        }
    }

    /**
     * @return the inner radius value
     */
    @Override
    public double getIRadVal() throws NotFullyDefinedException {
        if (iRad == null) {
            throw new NotFullyDefinedException("PathBend " + getDisplayName() + " inner rad not fully defined");
        }
        return iRad.getVal();
    }

    /**
     *
     * @return double calculated as inner Radius + thickness, this calculation
     * is made every time.
     */
    public Double getoRad() {
        // Recomputed on each call from the inner radius and the metal thickness, e.g. inner radius
        // 1.0 with 0.1 thick metal gives 1.1; both iRad and the metal must be set.
        return iRad.getVal() + getMetal().getThickness();
    }

    public PathBendLine getBaseBendLine() {
        return baseBendLine;
    }

    public void setBaseBendLine(PathBendLine baseBendLine) {
        this.baseBendLine = baseBendLine;
        // The base bend line's attachment, when it has one, is reparented to this bend's flats;
        // the line itself must not be null.
        if (this.baseBendLine.getAttach2D() != null) {
            this.baseBendLine.getAttach2D().setParent(getFlats());
        }
        this.baseBendLine.setParentFace(this);
        this.baseBendLine.setParentPathBend(this);
    }

    public PathBendLine getBendLine() {
        // Built on first request and kept until postAdjustedProfileInitialized discards it.
        if (bendLine == null) {
            initBendLine();
        }
        return bendLine;
    }

    /**
     * Creates the bend line, marks it as a template and links it to this bend.
     */
    public void initBendLine() {
        // The line is linked to this bend before initCenterLine and setIncomingAndOutgoing run in
        // that order, and takes the current swPriority last; its IDs are derived from this bend's
        // IDs, so each bend line is tied to one bend.
        bendLine = makeBendLine();
        bendLine.setID("BendLine for PathBend: " + getID());
        bendLine.setInParentID("BendLine for PathBend: " + getInParentID());
        bendLine.getDesignTraits().setTemplate(true);
        bendLine.setParentFace(this);
        bendLine.setParentPathBend(this);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();
        bendLine.setSwPriority(getSwPriority());
    }

    public PathBendLine makeBendLine() {
        return new PathBendLine(this);
    }

    public LineSegment getIncomingEdge() {
        return incomingEdge;
    }

    public LineSegment getOutgoingEdge() {
        return outgoingEdge;
    }

    public void clearBendProfiles() {
        // Only drops the cached list; nothing is recomputed until getBendProfiles is called again.
        this.bendProfiles = null;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public void postAdjustedProfileInitialized() {
        super.postAdjustedProfileInitialized();
        //since this is a brand new profile, our internal edge links need to be
        //switched to the profiles.
        incomingEdge = null;
        outgoingEdge = null;
        // setEdgesForThisFlatPattern only fills edges that are null, so both are cleared first to
        // make it search the new profile.
        setEdgesForThisFlatPattern();
        // The old bend line was built for the previous profile; it is detached from its parent and
        // nulled so getBendLine builds a fresh one.
        if (null != this.bendLine) {
            bendLine.removeFromParent();
        }
        bendLine = null;
    }

    @Override
    public Path2D.Double getGeneralPathForSymmetryDetection() {
        // Draws the profile as two open pieces that leave out both bend edges: from the end of
        // segment 0 through the segments strictly between the incoming and outgoing edges, then
        // from the outgoing edge's end through the remaining segments. With four segments,
        // incoming at 0 and outgoing at 2, the path is moveTo end of 0, segment 1, moveTo end of
        // 2, segment 3. A missing or empty profile gives an empty path.
        Path2D.Double gp = new Path2D.Double();
        CompositePath profile = getProfileComponent().getAdjustedProfile();

        if (profile != null && !profile.getExistingBaseSegments().isEmpty()) {
            List<PathSegment> segments = profile.getExistingBaseSegments();
            double[] s = segments.get(0).getEnd().getPt();
            gp.moveTo(s[0], s[1]);
            int incomingIdx = getIncomingEdgeNum();
            int outgoingIdx = getOutgoingEdgeNum();
            for (int i = incomingIdx + 1; i < outgoingIdx; i++) {
                segments.get(i).addToGP(gp, s);
            }
            s = segments.get(outgoingIdx).getEnd().getPt();
            gp.moveTo(s[0], s[1]);
            for (int i = outgoingIdx + 1; i < segments.size(); i++) {
                segments.get(i).addToGP(gp, s);
            }
            profile.regenerateSegments();
        }
        return gp;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        // Without a parser there is no bend axis; getbAxis recreates it once a parser is
        // available.
        if (p == null) {
            this.bendAxis = null;
        } else {
            bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, p);
        }
    }

    @Override
    public Rectangle2D.Double getFlatViewBounds() {
        CompositePath profile = getProfileComponent().getAdjustedProfile();
        // Returns null when no adjusted profile exists.
        if (null != profile) {
            return profile.getRectBounds();
        }
        return null;
    }

    @Override
    public double getBendLength() throws NotFullyDefinedException {
        CompositePath profile = getProfileComponent().getAdjustedProfile();
        if (null != profile) {
            // The bend length is the X extent of the adjusted profile, the same direction
            // makeCenterLineInPartCoords runs; it throws instead of guessing when there is no
            // adjusted profile.
            return profile.getRectBounds().width;
        }
        Logger.getInstance().addEntry("debug", "could not get the bend width for bend " + getDisplayName());
        throw new NotFullyDefinedException("could not get the bend width for bend " + getDisplayName());
    }

    @Override
    public double getBendWidth() throws NotFullyDefinedException {
        // With no non-transient 3D children the width is the outer radius alone, e.g. 1.0 + 0.1 =
        // 1.1; with a ThickFace as first child its adjusted profile height is added, e.g. 5.0 +
        // 1.0 + 0.1 = 6.1. Any other first child throws.
        List<Thing3D> children = getNonTransient3DChildren();
        if (children.isEmpty()) {
            return getIRad().getVal() + getThickness();
        }
        Thing3D t3d = children.get(0);
        if (t3d instanceof ThickFace) {
            ThickFace f = (ThickFace) t3d;
            return f.getProfileComponent().getAdjustedProfile().getRectBounds().height + this.getIRad().getVal() + this.getThickness();
        }
        Logger.getInstance().addEntry("debug", "could not get the bend side length for bend " + getDisplayName());
        throw new NotFullyDefinedException("could not get the bend side length for bend " + getDisplayName());
    }

    @Override
    public double getBendSideLength() throws NotFullyDefinedException {
        // Only the first non-transient child counts: no children give 0.0, a ThickFace child gives
        // its adjusted profile height, and any other child throws.
        List<Thing3D> children = getNonTransient3DChildren();
        if (children.isEmpty()) {
            return 0.0;
        }
        Thing3D t3d = children.get(0);
        if (t3d instanceof ThickFace) {
            ThickFace f = (ThickFace) t3d;
            return f.getProfileComponent().getAdjustedProfile().getRectBounds().getHeight();
        }
        Logger.getInstance().addEntry("debug", "could not get the bend side length for bend " + getDisplayName());
        throw new NotFullyDefinedException("could not get the bend side length for bend " + getDisplayName());
    }

    /**
     * Calculates the bend flat out-to-out view bend width. Can be used for
     * calculations, but not drawing.
     *
     * @return The outside bend length.
     */
    public final double getProject2DBendWidth() throws NotFullyDefinedException {
        // Arc length on the neutral axis: k-factor 0.5, thickness 0.1, inner radius 1.0 and 90
        // degrees give (0.05 + 1.0) × π/2 ≈ 1.649. The angle's sign is dropped, so up and down
        // bends give the same width; getKFactor and getIRadVal throw when their values are unset.
        double kF = getKFactor();
        double metalThickness = getMetalThickness();
        double IRad = getIRadVal();
        double bendAngleInRad = Conversions.deg2rad(Math.abs(getbAng().getVal()));
        return (kF * metalThickness + IRad) * bendAngleInRad;
    }

    /**
     * Calculates the bend flat out-to-out assembly view bend width. Does not
     * take 3D rotation into account.
     *
     * @return The outside bend length when viewed in assembly drawings.
     */
    public final double getDrawnBendWidth() {
        // Outer radius times the sine of the angle: 1.1 at 90 degrees, about 0.953 at 60 degrees
        // (1.1 × 0.866), and 0 at 180 degrees; the absolute value keeps down bends positive.
        return Math.abs(getoRad() * Math.sin(Conversions.deg2rad(getbAng().getVal())));
    }

    public String getDisplayNameForReconciliation() {
        return "PathBend (" + this.getDisplayName() + ")";
    }

    /**
     * Calculates the distance from the end of the bend to the end of its flat,
     * measured perpendicular to the flat. Distance is assumed to be from
     * out-to-out.
     *
     * @return Distance from flat-to-flat.
     */
    public final double getDistToOuterEnd() {
        // Up bends give 0.0 and down bends give minus the thickness, e.g. -0.1 for 0.1 thick
        // metal; if the thickness cannot be read, the failure is logged and 0.0 is returned.
        double distToEnd = 0.0;
        if (this.isADownBend()) {
            try {
                distToEnd -= this.getThickness();
            } catch (NotFullyDefinedException ex) {
                Logger.getInstance().addEntry("silly", "Can't find a metal thickness for " + this.getID());
            }
        }
        return distToEnd;
    }

    /**
     * Calculates the distance from the center line of this bend to the end of
     * bend. To get distance from centerline-to-centerline of two bends
     * perpendicular to the centerline of this bend, add each bend's distance to
     * outside.
     *
     * @return The outside set back distance
     */
    public final double getOutSideSetBackDistance() {
        // tan of half the absolute angle times the outer radius: 90 degrees with outer radius 1.1
        // gives 1.1, and 60 degrees gives tan 30° × 1.1 ≈ 0.635.
        double bendAngleInRad = Conversions.deg2rad(Math.abs(getbAng().getVal()));
        return Math.tan(bendAngleInRad / 2) * getoRad();
    }

    /**
     * Assumes 90 degree angle for the bend when calculating for the OutSetback
     * Distance.
     *
     * @return double outsetback assuming a 90 degree angle.
     */
    public final double getOutSideSetBackDistanceAsIf90() {
        // The angle is fixed at 90 degrees, so the result is tan 45° × outer radius, which equals
        // the outer radius itself.
        double bendAngleInRad = Conversions.deg2rad(Math.abs(90));
        return Math.tan(bendAngleInRad / 2) * getoRad();
    }

    /**
     * if Metal is defined, this will give you the metal thickness
     *
     * @return
     */
    @Override
    public double getThickness() throws NotFullyDefinedException {
        // Both a metal and a parser must be present; the thickness itself comes only from the
        // metal.
        if (getMetal() == null || getParser() == null) {
            throw new NotFullyDefinedException("PathBend " + getDisplayName() + " thickness not fully defined");
        }
        return getMetal().getThickness();
    }

    @Override
    public String getMaterialName() throws NotFullyDefinedException {
        if (getMetal() == null || getParser() == null) {
            throw new NotFullyDefinedException("PathBend " + getDisplayName() + " material not fully defined");
        }
        return getMetal().getMaterialName();
    }

    /**
     * Calculates the bend allowance from the pathbend. CompositePath Base
     * Segments length is NEVER used. Return NaN if fail
     *
     * @return Double of bend allowance
     */
    public Double calculateBendAllowance() {
        //We can't calculate bend allowance without these parameters
        if ((kFac == null) || (iRad == null) || (getMetal() == null)) {
            // NaN instead of an exception lets recalcFlatPattern notice the missing input through
            // its finite check and leave the profile unchanged.
            return Double.NaN;
        }

        double kfac = kFac.getVal();
        double thickness = getMetal().getThickness();
        //neutralRad is measured to the center line of the metal
        double neutralRad = Math.abs(iRad.getVal()) + kfac * thickness;
        // The neutral radius times the angle in radians, made positive: k-factor 0.5, thickness
        // 0.1, inner radius 1.0 and -90 degrees give 1.05 × π/2 ≈ 1.649.
        return Math.abs(neutralRad * Conversions.deg2rad(bAng.getVal()));
    }//end calculateBendAllowance

    public ValuePoint3D getbAxis() {
        // Built lazily on the current parser as the X unit vector; it stays null while there is no
        // parser.
        if (bendAxis == null && getParser() != null) {
            bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, this.getParser());
        }
        return bendAxis;
    }

    @Override
    public String getDescriptiveLabel() {
        return "path bend";
    }

    @Override
    public Rotation3D getRotation(CONNECTION_TYPE type) {
        Double angle = 0.0;
        // The bend angle applies to BENT connections and to AS_IS when the bend is not flat; every
        // other case rotates by 0 about the same axis.
        if (type.equals(CONNECTION_TYPE.BENT) || (type.equals(CONNECTION_TYPE.AS_IS) && !isFlat())) {
            angle = bAng.getVal();
        }
        return new Rotation3D(angle, getbAxis().getDPoint());
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
    }

    /**
     * default creator needed for pd reading/writing.
     */
    public PathBend() {
        // All bend values start unset, so the getters that throw NotFullyDefinedException keep
        // doing so until an import fills them; the bend is not pickable, starts bent, and gets its
        // 3D surfaces from PathBendSurfaceFactory.
        kFac = null;
        bAng = null;
        iRad = null;
        incomingEdge = null;
        outgoingEdge = null;
        bendAxis = null;
        pickable = false;
        flat = false;
        geometryComponent = Optional.of(new GeometryComponent3D(this, new PathBendSurfaceFactory()));
    }

    public PathBend(Parser p) {
        // Same defaults as the no-argument constructor, with the parser handed to ThickFace.
        super(p);
        kFac = null;
        bAng = null;
        iRad = null;
        incomingEdge = null;
        outgoingEdge = null;
        bendAxis = null;
        pickable = false;
        flat = false;
        geometryComponent = Optional.of(new GeometryComponent3D(this, new PathBendSurfaceFactory()));
    }

    public PathBend(CompositePath flatPattern, Value bendAngle, Value innerRad, Value kFactor) {
        // The three Values are stored as given, so they are shared with the caller; the parser and
        // the bend axis come from the angle's parser.
        this.setParser(bendAngle.getParser(), true);
        this.kFac = kFactor;
        this.bAng = bendAngle;
        this.bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, bendAngle.getParser());
        this.pickable = false;
        this.iRad = innerRad;
        this.flat = false;
        // The flat pattern is renamed and typed OUTLINE before it becomes the base profile, and
        // the incoming and outgoing edges are then searched in the adjusted profile.
        flatPattern.setName("Bend Path");
        flatPattern.setType(PathType.OUTLINE);

        getProfileComponent().setBaseProfile(flatPattern);
        setEdgesForThisFlatPattern();

        geometryComponent = Optional.of(new GeometryComponent3D(this, new PathBendSurfaceFactory()));
    }

    public PathBend(final PathBend other) {
        super(other);
        // Each non-null Value is rebuilt with Value's copy constructor and the bend axis with
        // copy(), so the new bend holds new objects rather than the source's.
        if (other.kFac == null) {
            this.kFac = null;
        } else {
            this.kFac = new Value(other.kFac);
        }
        if (other.bAng == null) {
            bAng = null;
        } else {
            this.bAng = new Value(other.bAng);
        }
        if (other.bendAxis == null) {
            this.bendAxis = null;
        } else {
            this.bendAxis = other.bendAxis.copy();
        }

        if (other.iRad == null) {
            this.iRad = null;
        } else {
            this.iRad = new Value(other.iRad);
        }
        this.flat = other.flat;
        // The bend line is not copied; getBendLine builds one for the copy on demand.
        bendLine = null;
        // The source's base profile is regenerated before it is copied, which changes the source;
        // a missing one is only logged and leaves the copy without a base profile.
        other.profileComponent.regenerateBaseProfile();
        if (other.profileComponent.getBaseProfile() == null) {
            Logger.getInstance().addEntry("minor", "pathbend is missing profile");
        } else {
            profileComponent.setBaseProfile(other.profileComponent.getBaseProfile().copy());
        }
        // The adjusted profile is cleared before the edges are mapped by index from the source
        // bend.
        profileComponent.clearAdjustedProfile();
        this.setEdgesFromOtherBend(other);
        geometryComponent = Optional.of(new GeometryComponent3D(this, new PathBendSurfaceFactory()));
    }

    public PathBend(Bend_v6 legacy) {
        super(legacy);
        initFlats_v6(legacy);
        // The k-factor Value is taken over from the legacy bend as the same object, while the
        // angle and radius below are rebuilt as new Values.
        kFac = legacy.getkFac();
        Parser p = null;
        // A k-factor formula reading exactly "kfactor" is checked against the last parameter
        // subset: if that parses to NaN, the formula is renamed to "KFactor"; a
        // BadFormulaException sets it to 0.5 instead.
        if (kFac.getValStr().equals("kfactor")) {
            try {
                Logger.getInstance().addEntry("minor", "possible mis-spelled kfactor variable");
                if (Double.isNaN(legacy.getParser().getLastParameterSubSet().parse("kfactor"))) {
                    kFac.setValStr("KFactor");
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not set kfactor properly");
                kFac.setValStr(0.5);
            }
        }

        // The bend axis takes its parser from the inner radius when present, else from the angle;
        // with neither, the axis stays null until getbAxis finds a parser.
        if (legacy.getbAng() == null) {
            bAng = null;
        } else {
            this.bAng = new Value(legacy.getbAng());
            p = bAng.getParser();
        }
        if (legacy.getiRad() == null) {
            this.iRad = null;
        } else {
            this.iRad = new Value(legacy.getiRad());
            p = iRad.getParser();
        }
        flat = legacy.isFlat();
        if (p == null) {
            this.bendAxis = null;
        } else {
            this.bendAxis = new ValuePoint3D(1.0, 0.0, 0.0, p);
        }
        profileComponent.clearAdjustedProfile();
        geometryComponent = Optional.of(new GeometryComponent3D(this, new PathBendSurfaceFactory()));
    }//end pathbend_v6 constructor


    @Override
    protected void initFlats_v6(Face_v6 legacyFace) {
        // Legacy flats are converted to BendFlats when present; the file version is then set on
        // whatever getFlats returns, so flats must exist by that point.
        if (legacyFace.getFlats() != null) {
            this.setFlats(new BendFlats(legacyFace.getFlats()));
        }
        getFlats().setFileVersion(this.getFileVersion());
    }

    /**
     * This method locates the appropriate bend lines on the copy to use.
     * @param other The bend that we are copying from
     */
    private void setEdgesFromOtherBend(PathBend other) {
        // Both adjusted profiles must list their segments in the same order: whichever index holds
        // the source's incoming or outgoing edge is taken from this profile at that index and cast
        // to LineSegment. If the source's edges are not found, this bend's fields keep their
        // earlier values.
        List<PathSegment> segmentsB = other.getProfileComponent().getAdjustedProfile().getExistingBaseSegments();
        List<PathSegment> segmentsThis = getProfileComponent().getAdjustedProfile().getExistingBaseSegments();

        for (int i = 0; i < segmentsB.size(); i++) {
            PathSegment ps = segmentsB.get(i);
            if (ps.equals(other.getIncomingEdge())) {
                incomingEdge = (LineSegment) segmentsThis.get(i);
            }
            if (ps.equals(other.getOutgoingEdge())) {
                outgoingEdge = (LineSegment) segmentsThis.get(i);
            }
        }

    }//end setEdgesFromOtherBend

    public void setEdgesForThisFlatPattern() {
        // Walks the adjusted profile in order: the first line segment whose end slope is within
        // Constants.eps of zero becomes the incoming edge, the next such one the outgoing edge. A
        // segment that has just become incoming is not also tested as outgoing, fields already set
        // are left alone, and the loop stops once both are set.
        List<PathSegment> segmentsThis = getProfileComponent().getAdjustedProfile().getExistingBaseSegments();
        for (PathSegment ps : segmentsThis) {
            if (incomingEdge == null) {
                if (ps instanceof LineSegment) {
                    if (Math.abs(ps.getEnd().getSlope()) < Constants.eps) {
                        incomingEdge = (LineSegment) ps;
                    }
                }
            } else if (outgoingEdge == null) {
                if (ps instanceof LineSegment) {
                    if (Math.abs(ps.getEnd().getSlope()) < Constants.eps) {
                        outgoingEdge = (LineSegment) ps;
                        break;
                    }
                }
            } else {
                break; //both edges were found
            }
        }
    }//end setEdgesForThisFlatPattern

    //File import
    public static PathBend importPD(Thing3D parent, Element pathbendElement, Parser parser) {
        // Builds the bend in a fixed order: parser first, then base profile, then k-factor, angle,
        // radius and name, all parsed with the bend's own parser, and last the shared ThickFace
        // attributes. Any formula error that is not handled locally is logged and yields null.
        try {
            PathBend pathBend = new PathBend();
            Parser p = Parser.importV5(pathbendElement, parser);
            // A non-empty imported parameter set gives the bend its own parser, which the base
            // profile and later attributes parse with.
            if (p.getParameterSet().size() > 0) {
                pathBend.setParser(p, true);
            } else {
                pathBend.setParser(parser, true);
            }

            NodeList Nodes = pathbendElement.getChildNodes();
            Node n = null;
            // Only the first BaseProfile child element is read; later ones are ignored.
            for (int i = 0; i < Nodes.getLength(); i++) {
                n = Nodes.item(i);
                if (n.getNodeName().equals("BaseProfile")) {
                    pathBend.getProfileComponent().setBaseProfile(CompositePath.importPD((Element) n, pathBend.getParser()));
                    break;
                }
            }

            // A missing or unparsable k-factor attribute falls back to 0.5.
            if (pathbendElement.hasAttribute("kfactor")) {
                try {
                    pathBend.setkFac(new Value(pathbendElement.getAttribute("kfactor"), pathBend.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    pathBend.setkFac(new Value(0.5, pathBend.getParser()));
                }
            } else {
                pathBend.setkFac(new Value(0.5, pathBend.getParser()));
            }

            // Angle and inner radius have no fallback: a bad formula here leaves through the outer
            // catch, so the whole import returns null.
            pathBend.setbAng(new Value(pathbendElement.getAttribute("angle"), pathBend.getParser()));
            pathBend.setIRad(new Value(pathbendElement.getAttribute("irad"), pathBend.getParser()));
            pathBend.setName(pathbendElement.getAttribute("name"));

            ThickFace.importHelperV6(parent, pathBend, pathbendElement, pathBend.getParser());

            return pathBend;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
        }
        return null;
    }

    public static PathBend importYAML(Thing3D parent, Map<String, Object> pathbendHash, Parser parser) {
        try {

            PathBend pathBend = new PathBend();

            Parser p;
            // A "Parser" entry gives the bend a parser imported on top of the given one; without
            // it the given parser is used directly.
            if (pathbendHash.containsKey("Parser")) {
                p = Parser.importYAML((Map< String, Object>) pathbendHash.get("Parser"), parser);
            } else {
                p = parser;
            }
            pathBend.setParser(p, true);

            if (pathbendHash.containsKey("BaseProfile") && pathbendHash.get("BaseProfile") != null) {
                pathBend.getProfileComponent().setBaseProfile(CompositePath.importYAML((Map< String, Object>) pathbendHash.get("BaseProfile"), pathBend.getParser()));
            }

            // A missing, null or unparsable k-factor falls back to 0.5, as in importPD.
            if (pathbendHash.containsKey("kfactor") && pathbendHash.get("kfactor") != null) {
                try {
                    pathBend.setkFac(new Value(pathbendHash.get("kfactor").toString(), pathBend.getParser()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad Formula Exception importing kfactor in bend: " + ex.getMessage());
                    pathBend.setkFac(new Value(0.5, pathBend.getParser()));
                }
            } else {
                pathBend.setkFac(new Value(0.5, pathBend.getParser()));
            }

            importSwPriority(pathbendHash, pathBend);

            importTooling(pathbendHash, pathBend);

            // The "angle", "irad" and "name" keys must be present, because toString on a missing
            // value throws a NullPointerException that is not caught here; a bad angle or radius
            // formula returns null after logging.
            pathBend.setbAng(new Value(pathbendHash.get("angle").toString(), pathBend.getParser()));
            pathBend.setIRad(new Value(pathbendHash.get("irad").toString(), pathBend.getParser()));
            pathBend.setName(pathbendHash.get("name").toString());

            ThickFace.importHelperYAML(parent, pathBend, pathbendHash, pathBend.getParser());

            return pathBend;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Formula Exception: " + ex.getMessage());
        }
        return null;
    }

    protected static void importSwPriority(Map<String, Object> pathbendHash, PathBend pathBend) {
        if (pathbendHash.containsKey("swPriority")) {
            // The value must already be an Integer, because the cast unboxes it; any other type
            // throws ClassCastException.
            pathBend.setSwPriority((int) pathbendHash.get("swPriority"));
        }
    }

    protected static void importTooling(Map<String, Object> pathbendHash, PathBend pathBend) {
        // Each tooling key applies only when present and non-null, so absent keys keep the empty
        // names and the false urethane flag; the values must be a String and a Boolean.
        if (pathbendHash.containsKey("upperTool") && pathbendHash.get("upperTool") != null) {
            pathBend.setUpperToolName((String) pathbendHash.get("upperTool"));
        }
        if (pathbendHash.containsKey("lowerTool") && pathbendHash.get("lowerTool") != null) {
            pathBend.setLowerToolName((String) pathbendHash.get("lowerTool"));
        }
        if (pathbendHash.containsKey("urethane") && pathbendHash.get("urethane") != null) {
            Boolean urethane = (Boolean) pathbendHash.get("urethane");
            pathBend.setUrethane(urethane);
        }
    }

    @Override
    public NormalVectorInterval getNormalVectorInterval(Solid.EDGE_TYPE edgeType, double[] upAxis) {
        // Needs the parent connection and the first child connection to be Seams. The normals of
        // the faces on both sides come from the bottom or top surface by edge type, then are
        // expressed in the child's assembly frame for a bent connection when the child belongs to
        // an assembly.
        Seam parentSeam = (Seam) getParentConnection();
        Thing3D parent = parentSeam.getParent();
        Seam childSeam = (Seam) getChildConnections().get(0);
        Thing3D child = childSeam.getChild();
        Optional<Assembly> assembly = child.getParentAssembly();
        boolean onBottom = edgeType == Solid.EDGE_TYPE.BOTTOM;
        double[] parentNormal = parent.getNormalVector(onBottom);
        if (assembly.isPresent()) {
            parentNormal = parent.getCoordinateTransformerD().getOrientationRelativeTo(parentNormal, assembly.get(), CONNECTION_TYPE.BENT, true);
        }
        double[] childNormal = child.getNormalVector(onBottom);
        if (assembly.isPresent()) {
            childNormal = child.getCoordinateTransformerD().getOrientationRelativeTo(childNormal, assembly.get(), CONNECTION_TYPE.BENT, true);
        }

        return new NormalVectorInterval(parentNormal, childNormal, upAxis);
    }

    @Override
    public List<? extends BendInfo> getCollinearBends() {
        // Gives an empty list when the bend has no parent part.
        return getParentPart()
                .map(part -> BendCollector.getBendsCollinearTo(part, this))
                .orElse(new ArrayList<>());
    }

    /**
     * Compares this bend to another using the centerlines.
     *
     * @param that Other PathBend.
     * @return True if the other PathBend has a centerline collinear to this one.
     */
    public boolean isCollinearWith(final PathBend that) {
        // Both centerlines are rebuilt in part coordinates on every call, so bends on different
        // faces of one part can be compared.
        LineSegmentAbsolute thisCenterLine = this.makeCenterLineInPartCoords();
        LineSegmentAbsolute thatCenterLine = that.makeCenterLineInPartCoords();

        return thisCenterLine.isCollinearWith(thatCenterLine);
    }

    /**
     * Compares this bend to another using the centerlines.
     *
     * @param that Other PathBend.
     * @return True if the other PathBend has a centerline parallel to this one.
     */
    public boolean isParallelWith(final PathBend that) {
        LineSegmentAbsolute thisCenterLine = this.makeCenterLineInPartCoords();
        LineSegmentAbsolute thatCenterLine = that.makeCenterLineInPartCoords();

        return thisCenterLine.isParallelWith(thatCenterLine);
    }

    /**
     * Compares this bend to a group of other bends.
     *
     * @param bends Group of bends to compare with.
     * @return True if any of the other bends has a centerline collinear to this.
     */
    public boolean isCollinearWith(final List<PathBend> bends) {
        // Asks each other bend to compare with this one and stops at the first collinear match; an
        // empty list gives false.
        for (PathBend bend : bends) {
            if (bend.isCollinearWith(this)) {
                return true;
            }
        }
        return false;
    }

    private LineSegmentAbsolute makeCenterLineInPartCoords() {
        //Use flat profile's bounding box to make a centerline in the curved portion of the bend
        CompositePath profile = this.getProfileComponent().getBaseProfile();

        // Without a base profile, one is regenerated and the edges are searched again before the
        // bounds are read.
        if (profile == null) {
            this.getProfileComponent().regenerateBaseProfile();
            this.setEdgesForThisFlatPattern();
            profile = this.getProfileComponent().getBaseProfile();
        }

        // The line runs at mid-height across the full width of the base profile bounds: a
        // rectangle at x 0, y 0, width 10, height 2 gives a line from (0, 1) to (10, 1).
        Rectangle2D.Double rect = profile.getLocalBoundaryComponent().getRect();
        double[] start = VecMath.add(new double[]{rect.x, rect.y}, new double[]{0.0, rect.height * 0.5});
        double[] end = new double[]{start[0] + rect.width, start[1]};

        //Translate start and end coords into part space (part of assembly) so collinearity comparisons will work between bends
        CONNECTION_TYPE connectionType = CONNECTION_TYPE.FLAT;
        // Points are transformed as if the bend were flat, then cut to their first two
        // coordinates, so the comparison happens in the flat part plane.
        start = getCoordinateTransformerD().getParentPartLocation(start, connectionType);
        end = getCoordinateTransformerD().getParentPartLocation(end, connectionType);
        start = Arrays.copyOf(start, 2);
        end = Arrays.copyOf(end, 2);

        return new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
    }

    public boolean isADownBend() {
        // Negative within Constants.eps counts as down; bAng must be set.
        return ScalarMath.isNegative(bAng.getVal(), Constants.eps);
    }

    @Override
    public List<SnapPoint3D> getProfileSnapPt3Ds(CONNECTION_TYPE connectionType) {
        // A connection that is not flat for this bend gets points on the arc; a flat one falls
        // back to ThickFace.
        if (!connectionType.isFlat(this)) {
            return getBentBottomSnapPts();
        }
        return super.getProfileSnapPt3Ds(connectionType);
    }

    private List<SnapPoint3D> getBentBottomSnapPts() {
        List<SnapPoint3D> snapPts = new ArrayList<>();

        // maxY, the Y of the outgoing edge's local origin, turns each flat Y into an angle; a
        // missing metal counts as zero thickness for the flat-derived points.
        double[] coords = this.getOutgoingSegmentCoordinatesFromLocal();
        double maxY = coords[1];
        double thickness = (getMetal() == null) ? 0 : getMetal().getThickness();
        double irad = iRad.getVal();
        double orad = irad + thickness;
        double bang = bAng.getVal();

        // add bottom flat snap pts
        SnapPtID snapPtID = new SnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(getFlats()));
        snapPtID.createID();

        // Only snap points one level down in the flats whose selectable ID contains "BOTTOM" are
        // mapped.
        getFlats().streamSnapPtsOneLevel()
                .filter(snapPt -> snapPt.getSelectableID().contains("BOTTOM"))
                .forEach(snapPt -> addBentBottomSnapPt(snapPts, snapPt, maxY, irad, orad, bang));

        addBottomTangentNCaliperPts(snapPts);

        return snapPts;
    }

    private void addBentBottomSnapPt(List<SnapPoint3D> snapPts, SnapPoint2D snapPt, double maxY, double irad, double orad, double bang) {
        double[] dSnapPt = calcBentBottomSnapPt(snapPt, maxY, irad, orad, bang);
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, dSnapPt, snapPt.getSnapPtID());
    }

    private double[] calcBentBottomSnapPt(SnapPoint2D snapPt, double maxY, double irad, double orad, double bang) {
        double[] dSnapPt = snapPt.getPt();
        // The flat Y as a fraction of maxY picks that fraction of the bend angle. An up bend puts
        // the point on the outer radius: maxY 2, Y 1, angle 90 and outer radius 1.1 give 45°, so Y
        // 0.778 and Z 1.1 − 0.778 = 0.322. A down bend uses the inner radius and flips the sine,
        // so Y stays positive while Z goes below zero.
        double ang = Conversions.deg2rad(bang * dSnapPt[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);
        if (bang >= 0) {
            dSnapPt = new double[]{dSnapPt[0], s * orad, orad - c * orad};
        } else {
            s = -s;
            dSnapPt = new double[]{dSnapPt[0], s * irad, -irad + c * irad};
        }
        return dSnapPt;
    }

    public void addBottomTangentNCaliperPts(List<SnapPoint3D> snapPts) {
        SnapPtID snapPtID = new SnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(getFlats()));
        snapPtID.createID();

        // maxX is the X of the outgoing edge's local origin; each tangent or caliper point is
        // placed once at X 0 and once at maxX.
        double[] coords = this.getOutgoingSegmentCoordinatesFromLocal();
        double maxX = coords[0];
        double oRad = this.iRad.getVal() + this.getMetal().getThickness();

        // add tangent and caliper profile snap pts
        boolean addedTangents = false;
        double[] caliperStartPt;
        double[] caliperEndPt;
        // Up bends up to 90 degrees get tangent points at Y = outer radius × tan(angle/2) on the Z
        // 0 plane, e.g. 1.1 × tan 45° = 1.1 at 90 degrees; up bends past 90 get caliper points
        // instead.
        if (ScalarMath.isPositive(bAng.getVal(), Constants.eps)) {
            if (ScalarMath.lessThanEqual(Math.abs(bAng.getVal()), 90.0, Constants.eps)) {
                addedTangents = true;
                double y = (oRad) * Math.tan(Conversions.deg2rad(bAng.getVal() / 2));

                caliperStartPt = new double[]{0, y, 0};
                caliperEndPt = new double[]{maxX, y, 0};

                String snapPtIdentifier = "PROFILE: Start Tangent";
                SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperStartPt, snapPtID, snapPtIdentifier);
                snapPtIdentifier = "PROFILE: End Tangent";
                SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperEndPt, snapPtID, snapPtIdentifier);
            } else {
                addBottomCaliperPts(snapPts, snapPtID, maxX);
            }
        }
        // Reached for angles that ScalarMath.isPositive rejects and whose size is at most 90: a
        // non-negative angle puts the points at Y = outer radius, a negative one at Y = minus
        // inner radius. Up bends past 90 already got calipers and skip this, and down bends past
        // -90 get no points here.
        if (!addedTangents && ScalarMath.lessThanEqual(Math.abs(bAng.getVal()), 90.0, Constants.eps)) {
            if (bAng.getVal() >= 0) {
                caliperStartPt = new double[]{0, oRad, 0};
                caliperEndPt = new double[]{maxX, oRad, 0};
            } else {
                caliperStartPt = new double[]{0, -iRad.getVal(), 0};
                caliperEndPt = new double[]{maxX, -iRad.getVal(), 0};
            }
            String snapPtIdentifier = "PROFILE: Start Tangent";
            SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperStartPt, snapPtID, snapPtIdentifier);
            snapPtIdentifier = "PROFILE: End Tangent";
            SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperEndPt, snapPtID, snapPtIdentifier);
        }
    }

    private void addBottomCaliperPts(List<SnapPoint3D> snapPts, SnapPtID snapPtID, double maxX) {
        // theta is the supplement of the bend angle and lambda1 is theta plus 90 degrees: a 120
        // degree bend gives theta 60 and lambda1 150 degrees. perpDir points from the outer
        // surface to the inner one, along -Z with length equal to the thickness.
        double theta = Conversions.deg2rad(180 - bAng.getVal());
        double lambda0 = Conversions.deg2rad(90);
        double lambda1 = theta + Conversions.deg2rad(90);
        double[] inner = new double[]{0, 0, 0};
        double[] outer = new double[]{0, 0, getMetal().getThickness()};
        double[] perpDir = VecMath.subtract(inner, outer);

// a0 and a1 are the line anchors
        double[] a0 = getBottomBendPtAt(lambda0);
        double[] a1 = getBottomBendPtAt(lambda1);

// c0 is a0 without its component along perpDir.
        double[] c0 = VecMath.perpendicularComponent(a0, perpDir);

// c1 is a1 + the component of (end - a1) along the rotated perpDir
        double[] end;
        end = getBottomBendPtAt(theta);
        double[] push = VecMath.subtract(end, a1);

        perpDir = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, perpDir);
        push = VecMath.project(push, perpDir);
        double[] c1 = VecMath.add(a1, push);

        // caliperPt1 is c0, which is (0, r, 0) for outer radius r, because a0 = (0, r, r) at 90
        // degrees loses its Z part; each caliper point is repeated at X = maxX with the same Y and
        // Z.
        double[] caliperPt1 = Arrays.copyOf(c0, 3);
        String snapPtIdentifier = "PROFILE: Start Caliper Pt1";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt1, snapPtID, snapPtIdentifier);

        double[] caliperPt2 = new double[]{maxX, caliperPt1[1], caliperPt1[2]};
        snapPtIdentifier = "PROFILE: End Caliper Pt1";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt2, snapPtID, snapPtIdentifier);

        double[] caliperPt3 = Arrays.copyOf(c1, 3);
        snapPtIdentifier = "PROFILE: Start Caliper Pt2";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt3, snapPtID, snapPtIdentifier);

        double[] caliperPt4 = new double[]{maxX, caliperPt3[1], caliperPt3[2]};
        snapPtIdentifier = "PROFILE: End Caliper Pt2";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt4, snapPtID, snapPtIdentifier);
    }

    private double[] getBottomBendPtAt(double angle) {
        // Points on a circle of outer radius r centred at (0, 0, r): angle 0 gives (0, 0, 2r), 90
        // degrees gives (0, r, r) and 180 degrees gives (0, 0, 0).
        double r = iRad.getVal() + getMetal().getThickness();
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        return new double[]{0.0, s * r, c * r + r};
    }

    @Override
    public List<SnapPoint3D> getTopProfileSnapPt3Ds(CONNECTION_TYPE connectionType, double zOffset) {
        // A connection that is not flat gets arc points; the flat fallback passes the offset to
        // ThickFace with its sign reversed.
        if (!connectionType.isFlat(this)) {
            return getBentTopSnapPts();
        }
        return super.getTopProfileSnapPt3Ds(connectionType, -zOffset);
    }

    private List<SnapPoint3D> getBentTopSnapPts() {
        List<SnapPoint3D> snapPts = new ArrayList<>();

        // Same setup as getBentBottomSnapPts, but only snap points whose ID contains "TOP" are
        // mapped, and top tangent and caliper points are added afterwards.
        double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];
        double thickness = (getMetal() == null) ? 0 : getMetal().getThickness();
        double irad = iRad.getVal();
        double orad = irad + thickness;
        double bang = bAng.getVal();

        // add top flat snap pts
        SnapPtID snapPtID = new SnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(getFlats()));
        snapPtID.createID();

        getFlats().streamSnapPtsOneLevel()
                .filter(snapPt -> snapPt.getSelectableID().contains("TOP"))
                .forEach(snapPt -> addBentTopSnapPt(snapPts, snapPt, maxY, irad, orad, bang));

        addTopTangentNCaliperPts(snapPts);

        return snapPts;
    }

    private void addBentTopSnapPt(List<SnapPoint3D> snapPts, SnapPoint2D snapPt, double maxY, double irad, double orad, double bang) {
        double[] dSnapPt = calcBentTopSnapPt(snapPt, maxY, irad, orad, bang);
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, dSnapPt, snapPt.getSnapPtID());
    }

    private double[] calcBentTopSnapPt(SnapPoint2D snapPt, double maxY, double irad, double orad, double bang) {
        double[] dSnapPt = snapPt.getPt();
        // Same fractional angle as the bottom mapping, but the top surface lies one thickness
        // above it. An up bend puts the point on the inner radius around a centre at Z = outer
        // radius, so angle 0 gives Z = thickness; inner radius 1.0, thickness 0.1 and 90 degrees
        // give Y 1.0 and Z 1.1. A down bend uses the outer radius.
        double ang = Conversions.deg2rad(bang * dSnapPt[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);
        if (bang >= 0) {
            dSnapPt = new double[]{dSnapPt[0], s * irad, orad - c * irad};
        } else {
            s = -s;
            dSnapPt = new double[]{dSnapPt[0], s * orad, -irad + c * orad};
        }

        return dSnapPt;
    }

    public void addTopTangentNCaliperPts(List<SnapPoint3D> snapPts) {
        SnapPtID snapPtID = new SnapPtID();
        snapPtID.addDescription(new SnapPtThing2DIDDescription(getFlats()));
        snapPtID.createID();

        double metalThickness = getMetal().getThickness();
        double oRad = this.iRad.getVal() + metalThickness;

        // add tangent and caliper profile snap pts
        double[] caliperStartPt;
        double[] caliperEndPt;
        // Only down bends get top points here. For down bends up to 90 degrees in size, the
        // tangent Y is minus outer radius × tan(angle/2), positive because the angle is negative:
        // -90 degrees with outer radius 1.1 gives 1.1, placed at Z = thickness. Larger down bends
        // get top caliper points.
        if (ScalarMath.isNegative(bAng.getVal())) {
            double maxX = getOutgoingSegmentCoordinatesFromLocal()[0];
            if (ScalarMath.lessThanEqual(Math.abs(bAng.getVal()), 90.0, Constants.eps)) {
                double y = -(oRad) * Math.tan(Conversions.deg2rad(bAng.getVal() / 2));

                caliperStartPt = new double[]{0, y, metalThickness};
                caliperEndPt = new double[]{maxX, y, metalThickness};

                String snapPtIdentifier = "PROFILE: Start Tangent";
                SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperStartPt, snapPtID, snapPtIdentifier);
                snapPtIdentifier = "PROFILE: End Tangent";
                SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperEndPt, snapPtID, snapPtIdentifier);
            } else {
                addTopCaliperPts(snapPts, snapPtID, maxX);
            }
        }
    }

    public double[] getOutgoingSegmentCoordinatesFromLocal() {
        double[] coords = new double[2];
        coords[0] = coords[1] = 0;
        // The outgoing edge's local origin (0, 0) is converted to profile coordinates; with no
        // outgoing edge the result stays (0, 0), so maxY is 0 and the Y/maxY ratios in the arc
        // mappings become infinite or NaN.
        if (getOutgoingEdge() != null) {
            coords = getOutgoingEdge().fromSegmentLocalCoords(coords);
        }

        return coords;
    }

    private void addTopCaliperPts(List<SnapPoint3D> snapPts, SnapPtID snapPtID, double maxX) {
        // lambda1 is minus the bend angle minus 90 degrees: a -120 degree bend gives 30 degrees.
        // Here perpDir runs from inner to outer, along +Z with length equal to the thickness,
        // opposite to the bottom version.
        double lambda0 = Conversions.deg2rad(90);
        double lambda1 = Conversions.deg2rad(-bAng.getVal() - 90);
        double thickness = getMetal().getThickness();

        double[] inner = new double[]{0, 0, 0};
        double[] outer = new double[]{0, 0, thickness};
        double[] perpDir = VecMath.subtract(outer, inner);

        // a0 and a1 are the line anchors
        double[] a0 = getTopBendPtAt(lambda0);
        double[] a1 = getTopBendPtAt(lambda1);

        // c0 is a0 without its component along perpDir, raised by the thickness.
        double[] c0 = VecMath.perpendicularComponent(a0, perpDir);
        c0[2] += thickness;

        // c1 is a1 + the component of (end - a1) along the rotated perpDir
        double[] end;
        // end is the top arc point at minus the bend angle, e.g. 120 degrees for a -120 degree
        // bend.
        end = getTopBendPtAt(Math.toRadians(-bAng.getVal()));
        double[] push = VecMath.subtract(end, a1);

        perpDir = VecMath.applyRotationDegrees(bAng.getVal(), new double[]{1, 0, 0}, perpDir);
        push = VecMath.project(push, perpDir);
        double[] c1 = VecMath.add(a1, push);

        double[] caliperPt1 = Arrays.copyOf(c0, 3);
        String snapPtIdentifier = "PROFILE: Start Caliper Pt1";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt1, snapPtID, snapPtIdentifier);

        double[] caliperPt2 = new double[]{maxX, caliperPt1[1], caliperPt1[2]};
        snapPtIdentifier = "PROFILE: End Caliper Pt1";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt2, snapPtID, snapPtIdentifier);

        double[] caliperPt3 = Arrays.copyOf(c1, 3);
        snapPtIdentifier = "PROFILE: Start Caliper Pt2";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt3, snapPtID, snapPtIdentifier);

        double[] caliperPt4 = new double[]{maxX, caliperPt3[1], caliperPt3[2]};
        snapPtIdentifier = "PROFILE: End Caliper Pt2";
        SnapPtUtils.addToSnapPt3Ds(this, snapPts, caliperPt4, snapPtID, snapPtIdentifier);
    }

    private double[] getTopBendPtAt(double angle) {
        // Circle of outer radius r centred at (0, 0, -inner radius): angle 0 gives Z = thickness
        // and 90 degrees gives (0, r, -inner radius).
        double r = iRad.getVal() + getMetal().getThickness();
        double s = Math.sin(angle);
        double c = Math.cos(angle);
        return new double[]{0, s * r, c * r - iRad.getVal()};
    }

    @Override
    public List<double[]> getCorners(CONNECTION_TYPE connectionType) {
        if (!connectionType.isFlat(this)) {
            return getBentBottomCorners();
        }
        return super.getCorners(connectionType);
    }

    private List<double[]> getBentBottomCorners() {
        List<double[]> corners = new ArrayList<>();

        // Each adjusted profile corner is mapped like the bottom snap points; bends past +90 or
        // -90 degrees add one extra point per corner through the helpers below, so the list can
        // hold up to twice as many points as there are corners.
        double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];
        double oRad = this.iRad.getVal() + getMetal().getThickness();

        for (double[] pt : getProfileComponent().getAdjustedProfile().getCorners()) {
            double ang = bAng.getVal() * pt[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));

            //use the outer rad since bang >= 0
            if (bAng.getVal() >= 0) {
                corners.add(new double[]{pt[0], s * oRad, oRad - c * oRad});
                tryToGetPositiveCornersOver90(pt, maxY, corners, oRad);
            } else { //we want the inner rad
                s = -s;
                corners.add(new double[]{pt[0], s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()});
                tryToGetNegativeCornersOver90(pt, maxY, corners, oRad);
            }
        }
        return corners;
    }//end getBentBottomCorners

    protected void tryToGetPositiveCornersOver90(double[] pt, double maxY, List<double[]> corners, double oRad) {
        // Adds a second point for the same corner on the outer arc at 90 × Y/maxY degrees instead
        // of the bend angle's fraction: maxY 2, a corner at Y 2 and outer radius 1.1 give (x, 1.1,
        // 1.1).
        if (bAng.getVal() > 90) {
            double ang90 = 90 * pt[1] / maxY;
            double s90 = Math.sin(Conversions.deg2rad(ang90));
            double c90 = Math.cos(Conversions.deg2rad(ang90));
            corners.add(new double[]{pt[0], s90 * oRad, oRad - c90 * oRad});
        }
    }

    protected void tryToGetNegativeCornersOver90(double[] pt, double maxY, List<double[]> corners, double oRad) {
        // Counterpart for bends past -90: the angle -90 × Y/maxY has its sine negated and its
        // cosine shifted by -1, on the outer radius; a corner at Y = maxY gives (x, outer radius,
        // -outer radius).
        if (bAng.getVal() < -90) {
            double ang90 = -90 * pt[1] / maxY;
            double s90 = -Math.sin(Conversions.deg2rad(ang90));
            double c90 = -1 + Math.cos(Conversions.deg2rad(ang90));
            corners.add(new double[]{pt[0], s90 * oRad, c90 * oRad});
        }
    }

    @Override
    public List<double[]> getTopCorners(CONNECTION_TYPE connectionType) {
        if (!connectionType.isFlat(this)) {
            return getBentTopCorners();
        }
        return super.getTopCorners(connectionType);
    }

    private List<double[]> getBentTopCorners() {
        List<double[]> corners = new ArrayList<>();

        // Same corner mapping as getBentBottomCorners but on the top surface, with no extra points
        // for bends past 90 degrees.
        double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];

        double oRad = this.iRad.getVal() + this.getMetal().getThickness();

        for (double[] pt : getProfileComponent().getAdjustedProfile().getCorners()) {
            double ang = bAng.getVal() * pt[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));
            if (bAng.getVal() >= 0) {
                corners.add(new double[]{pt[0], s * iRad.getVal(), oRad - c * iRad.getVal()});
            } else {
                s = -s;
                corners.add(new double[]{pt[0], s * oRad, -iRad.getVal() + c * oRad});
            }
        }
        return corners;
    }

    @Override
    public SolidSegmentVerts_v1 getBottomVertsAt(int sideNumber, CONNECTION_TYPE cType) {
        if (!cType.isFlat(this)) {
            return getBentBottomVertsAt(sideNumber);
        }
        return super.getBottomVertsAt(sideNumber, cType);
    }

    private SolidSegmentVerts_v1 getBentBottomVertsAt(int sideNumber) {
        SolidSegmentVerts_v1 bentBottomVerts = new SolidSegmentVerts_v1();

        // Returns an empty vertex set when there is no adjusted profile; otherwise each flat
        // vertex of the given side is mapped onto the bottom arc.
        CompositePath profile = getProfileComponent().getAdjustedProfile();
        if (profile != null) {
            SolidSegmentVerts_v1 flatVerts = profile.getSolidSegmentVertsAt(sideNumber);
            double maxY = this.getOutgoingSegmentCoordinatesFromLocal()[1];

            // for convenience
            double oRad = this.iRad.getVal() + getMetal().getThickness();

            for (double[] flatVert : flatVerts.getVerts()) {
                bentBottomVerts.addVert(calcBentBottomVert(flatVert, maxY, oRad));
            }
        }
        return bentBottomVerts;
    }

    private double[] calcBentBottomVert(double[] flatVert, double maxY, double oRad) {
        // Same mapping as calcBentBottomSnapPt with the outer radius passed in: angle -90 and
        // inner radius 1.0 take a vertex at Y = maxY to (x, 1.0, -1.0).
        double ang = Conversions.deg2rad(bAng.getVal() * flatVert[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);

        if (bAng.getVal() >= 0) {
            return new double[]{flatVert[0], s * oRad, oRad - c * oRad};
        } else {
            s = -s;
            return new double[]{flatVert[0], s * iRad.getVal(), -iRad.getVal() + c * iRad.getVal()};
        }
    }

    @Override
    public SolidSegmentVerts_v1 getTopVertsAt(int sideNumber, CONNECTION_TYPE cType) {
        if (!cType.isFlat(this)) {
            return getBentTopVertsAt(sideNumber);
        }
        return super.getTopVertsAt(sideNumber, cType);
    }

    private SolidSegmentVerts_v1 getBentTopVertsAt(int sideNumber) {
        SolidSegmentVerts_v1 bentTopVerts = new SolidSegmentVerts_v1();

        CompositePath profile = getProfileComponent().getAdjustedProfile();
        if (profile != null) {
            SolidSegmentVerts_v1 flatVerts = profile.getSolidSegmentVertsAt(sideNumber);
            double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];

            // for convenience
            double oRad = this.iRad.getVal() + getMetal().getThickness();

            for (double[] flatVert : flatVerts.getVerts()) {
                bentTopVerts.addVert(calcBentTopVerts(flatVert, maxY, oRad));
            }
        }
        return bentTopVerts;
    }

    private double[] calcBentTopVerts(double[] flatVert, double maxY, double oRad) {
        // Top-surface version: angle 90, inner radius 1.0 and outer radius 1.1 take a vertex at Y
        // = maxY to (x, 1.0, 1.1), and at Y 0 every angle gives Z = thickness.
        double ang = Conversions.deg2rad(bAng.getVal() * flatVert[1] / maxY);
        double s = Math.sin(ang);
        double c = Math.cos(ang);

        if (bAng.getVal() >= 0) {
            return new double[]{flatVert[0], s * iRad.getVal(), oRad - c * iRad.getVal()};
        } else {
            s = -s;
            return new double[]{flatVert[0], s * oRad, -iRad.getVal() + c * oRad};
        }
    }

    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, CONNECTION_TYPE type) {
        double[] dir = super.getLocOnEdge(edgeNum, whereAt, Outgoing, type);

        // The base location comes from ThickFace; when the bend is not shown bent, it is returned
        // on the Z 0 plane.
        if (!type.equals(CONNECTION_TYPE.BENT) && (!type.equals(CONNECTION_TYPE.AS_IS) || isFlat())) {
            return new double[]{dir[0], dir[1], 0};
        }

        // left to right (curved surface)
        double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];
        double oRad = this.iRad.getVal() + (getMetal() == null ? 0 : getMetal().getThickness());

        // Here the branch follows the sign of the fractional angle rather than the bend angle, and
        // a missing metal counts as zero thickness; outer radius 1.1, angle 90 and Y at half of
        // maxY give 45°, so Y 0.778 and Z 0.322.
        double ang = bAng.getVal() * dir[1] / maxY;
        double s = Math.sin(Conversions.deg2rad(ang));
        double c = Math.cos(Conversions.deg2rad(ang));

        double y = 0.0;
        double z = 0.0;
        if (ang >= 0) {
            y = oRad * s;
            z = oRad - oRad * c;
        } else {
            s = -s;
            y = iRad.getVal() * s;
            z = -iRad.getVal() + iRad.getVal() * c;
        }

        return new double[]{dir[0], y, z};
    }

    @Override
    public boolean isEdgeAttached(Integer edgeNum) {
        // Integer.MAX_VALUE stands for an edge that is unset or absent from the profile, so it
        // never equals a real index; Integer.equals compares values, so edgeNum 3 matches an edge
        // at index 3.
        CompositePath profile = this.getProfileComponent().getAdjustedProfile();
        if (profile != null && !profile.isEmpty()) {
            Integer inEdge = Integer.MAX_VALUE;
            Integer outEdge = Integer.MAX_VALUE;
            for (int i = 0; i < profile.getNumberOfExistingBaseSegments(); i++) {
                PathSegment ps = profile.getExistingBaseSegmentByIndex(i);
                if (getIncomingEdge() != null) {
                    if (ps.equals(getIncomingEdge())) {
                        inEdge = i;
                    }
                }
                if (getOutgoingEdge() != null) {
                    if (ps.equals(getOutgoingEdge())) {
                        outEdge = i;
                    }
                }
            }
            return (edgeNum.equals(inEdge) || edgeNum.equals(outEdge));
        }
        return false;
    }//end isEdgeAttached

    public int getIncomingEdgeNum() {
        // Returns 0 when the profile is missing or empty, and when the edge is unset or not found,
        // so 0 cannot be told apart from a real first segment.
        CompositePath profile = this.getProfileComponent().getAdjustedProfile();
        if (profile != null && !profile.isEmpty()) {
            for (int i = 0; i < profile.getNumberOfExistingBaseSegments(); i++) {
                PathSegment ps = profile.getExistingBaseSegmentByIndex(i);
                if (getIncomingEdge() != null) {
                    if (ps.equals(getIncomingEdge())) {
                        return i;
                    }
                }
            }
            return 0;
        }
        return 0;
    }

    public int getOutgoingEdgeNum() {
        // Same lookup for the outgoing edge, with the same 0 fallback.
        CompositePath profile = this.getProfileComponent().getAdjustedProfile();
        if (profile != null && !profile.isEmpty()) {
            for (int i = 0; i < profile.getNumberOfExistingBaseSegments(); i++) {
                PathSegment ps = profile.getExistingBaseSegmentByIndex(i);
                if (getOutgoingEdge() != null) {
                    if (ps.equals(getOutgoingEdge())) {
                        return i;
                    }
                }
            }
            return 0;
        }
        return 0;

    }

    public int getOutgoingEdgeNumFromFaceAbsolute() {
        List<PathSegmentAbsolute> segs = getFaceAbsolute().getProfile();
        // Scans from the last segment backwards and returns the highest index marked OUTGOING;
        // index 0 is never tested, so 0 also means none was found. Segments without a type are
        // logged and skipped.
        int idx = segs.size();
        while (--idx > 0) {
            PathSegmentAbsolute seg = segs.get(idx);
            if (seg.getSegType() != null) {
                if (seg.isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.OUTGOING)) {
                    return idx;
                }
            } else {
                Logger.getInstance().addEntry("minor", "PathSegmentAbsolute has no seg type");
            }
        }
        Logger.getInstance().addEntry("debug", "No outgoingEdge!");
        return 0;
    }

    @Override
    public BendFlats createFlats() {
        // The flats are named after the bend, so a bend named B1 gets "B1 Flats".
        return new BendFlats(getName() + " Flats");
    }

    @Override
    public BendFlats getFlats() {
        // The cast needs the flats to be BendFlats, as createFlats and initFlats_v6 provide.
        return (BendFlats) super.getFlats();
    }

    @Override
    public void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption option) {
        // Nothing is exported without an adjusted profile; otherwise the exporter writes that
        // profile's sub-levels with ANY_CUTOUT alignment.
        CompositePath profile = this.profileComponent.getAdjustedProfile();
        if (null != profile) {
            ISvgExporter exporter = profile.getSvgExporter();
            exporter.setDocument(doc);
            exporter.setDrawable2D(drawable2D);
            exporter.setOptions(option);
            exporter.setAlignType(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT);
            exporter.exportSubLevels(parentN); //we don't want the underlying CompositePath paths here
        }
    }

    @Override
    public PathBend copy() {
        // The copy constructor handles values, profile and edges; connections are copied deeply
        // afterwards from this bend.
        PathBend p = new PathBend(this);
        p.deepCopyConnections(this);
        return p;
    }

    @Override
    public void copyNonThingAttributes(Thing thing) {
        super.copyNonThingAttributes(thing);
        // A non-bend source is only logged, though the super call has already copied the ThickFace
        // attributes. For a PathBend source, the k-factor, angle and radius Value objects are
        // shared, not copied, so an in-place change such as setKFactor shows in both bends.
        if (!(thing instanceof PathBend)) {
            Logger.getInstance().addEntry("minor", "trying to copy a non-bend to a PathBend");
            Logger.getInstance().addEntry("minor", "type: " + thing.getClass().getName());
        } else {
            PathBend bend = (PathBend) thing;
            this.kFac = bend.kFac;
            this.bAng = bend.bAng;
            this.iRad = bend.iRad;

            this.setEdgesFromOtherBend(bend);
        }
    }

    @Override
    public CompositePath makeCompositePath() {
        // Builds the composite path from the base profile rather than the adjusted one.
        return new CompositePath(profileComponent.getBaseProfile());
    }

    /**
     * Rescales the Y values of the base profile so that the outgoing edge
     * matches the current bend allowance.
     */
    public void recalcFlatPattern() {
        PathSegment outgoing = getOutgoingEdge();
        if (outgoing != null) {
            // The outgoing edge's absolute end Y stands for the old allowance, and every base
            // segment end Y is multiplied by new over old: an old Y of 1.5 and a new allowance of
            // 1.649 give a factor of about 1.099, so a segment ending at Y 0.75 moves to about
            // 0.825.
            double oldBendAllowance = outgoing.makeAbsoluteSegment().getEnd()[1];
            // A zero old length, or a bend allowance that is NaN because an input is missing,
            // gives an Infinity or NaN factor; the profile is then left as it is.
            if (oldBendAllowance == 0) {
                Logger.getInstance().addEntry("silly", "Outgoing end point y value is 0.0");
            }
            double distortionFactor = calculateBendAllowance() / oldBendAllowance;
            if (!Double.isFinite(distortionFactor)) {
                Logger.getInstance().addEntry("silly", "Distortion factor is " + distortionFactor);
                return;
            }

            CompositePath profile = getProfileComponent().getBaseProfile();
            for (PathSegment ps : profile.getExistingBaseSegments()) {
                ps.getEnd().getY().setValStr(distortionFactor * ps.getEnd().getY().getVal());
            }

            // The adjusted profile is cleared and the segments regenerated so later reads see the
            // rescaled values; setEdgesForThisFlatPattern then fills only null edges, so edges
            // that are still set are kept.
            this.getProfileComponent().clearAdjustedProfile();
            profile.regenerateSegments();
            setEdgesForThisFlatPattern();
        }
    }//end recalcFlatPattern

    /**
     * verfies that we have two bend segments for the PathBend to be created
     * from the FaceAbsolute
     *
     * @param bendSegs
     * @throws InvalidPathBendException
     */
    public static void validateFlatpatterns(List<PathSegmentAbsolute> bendSegs) throws InvalidPathBendException {
        // Counts segments typed as bend segments and throws unless there are exactly two. When the
        // second appears, the one whose midpoint is nearer the origin becomes INCOMING and the
        // other OUTGOING: magnitudes 0.5 and 3.0 make the first INCOMING, and on equal magnitudes
        // the later one becomes INCOMING. With more than two, each later one is paired with the
        // first and relabels both before the count check throws.
        int count = 0;
        PathSegmentAbsolute tmpBendSeg = null;
        for (PathSegmentAbsolute seg : bendSegs) {
            if (seg.getSegType() != null) {
                if (seg.getSegType().isBendSegment()) {
                    count++;
                    if (tmpBendSeg == null) {
                        tmpBendSeg = seg;
                    } else {
                        if (VecMath.magnitude(tmpBendSeg.getMid()) < VecMath.magnitude(seg.getMid())) {
                            tmpBendSeg.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                            seg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                        } else {
                            seg.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                            tmpBendSeg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                        }
                    }
                }
            }
        }
        if (count != 2) {
            throw new InvalidPathBendException("Invalid PathBend created from absolute bend segments");
        }
    }//end validateFlatpatterns(List<PathSegmentAbsolute> bendSegs)

    //Returns the parent of the parent connection when that connection is a Seam
    public Thing3D getSeamParent() {
        Connectable c = this.getParentConnection();

        // A null parent connection fails the instanceof test, so it also returns null.
        if (c instanceof Seam) {
            return c.getParent();
        }
        return null;
    }

    //Builds and stores the projected draw profiles for this bend.
    public final List<CompositePath> getBendProfiles(Connectable connection, boolean showingBottom) {
        // The connection must be a Seam. Every existing base segment index of the adjusted profile
        // is passed as a side, so the projected profiles cover all sides of the chosen surface,
        // and each call replaces the cached bendProfiles.
        Seam seam = (Seam)connection;
        Solid.EDGE_TYPE edgeType = (showingBottom) ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP;
        
       
        int numSegments = this.getProfileComponent().getAdjustedProfile().getNumberOfExistingBaseSegments();
        List<Integer> sideNumbers = new ArrayList<>();
        for (int i = 0; i < numSegments; i++) {
            sideNumbers.add(i);
        }
        
        SurfaceType surfaceType = new SurfaceType(edgeType, sideNumbers);
        this.bendProfiles = ProfileFactory.buildProjectedDrawProfilesForBend(seam, this, surfaceType); 
        
        return bendProfiles;
    }

    private void drawGeneralPathWithOutlineAndFill(Path2D.Double outLine, Graphics2D g2, DisplayStrategy displayStrategy, boolean showingBottom, float strokeWidth) {
        AffineTransform oldT = g2.getTransform();
        if(!showingBottom){
            oldT.scale(-1, 1);
        }
        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();

        boolean silkTemplate = displayStrategy.isSilkscreenTemplateOutput();
        MetalInfo metal = this.getMetal();

        // Without a metal, only the outline is drawn, in the silkscreen guide color and with no
        // fill.
        if (metal == null) {
            g2.setColor(ColorSwingInterop.convert(DesignerColor.SilkscreenGuideColor));
            g2.draw(outLine);
        } else {
            Color fillColor;
            Color outlineColor;
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            //fall back to the metal's own color when no display manager is available
            if (null != displayManager) {
                DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
                fillColor = colorManager.getMetalColor();
                outlineColor = colorManager.getOutlineColor();
            } else {
                fillColor = this.getMetal().getColor();
                outlineColor = Color.BLACK;
            }

            // For silkscreen templates the fill keeps its RGB but gets alpha 0 and is drawn with
            // AlphaComposite.SRC, which replaces destination pixels, so the filled area becomes
            // transparent; the outline is then skipped and the composite set back to SRC_OVER.
            if (silkTemplate) {
                fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 0);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            }

            g2.setColor(fillColor);

            // The fill is skipped when the strategy draws only outlines; the stroke width still
            // applies to the outline.
            if (!displayStrategy.drawOnlyOutlines()) {
                g2.fill(outLine);
            }
            g2.setStroke(new BasicStroke(strokeWidth));

            if (!silkTemplate) {
                g2.setColor(outlineColor);
                g2.draw(outLine);
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            }
        }
        // Stroke and color are restored for the caller.
        g2.setStroke(oldS);
        g2.setColor(oldC);
    }

  
    @Override
    public void drawSurfaceProfiles(Graphics2D g2, Connectable connection, DisplayStrategy displayStrategy, boolean showingBottom) {
        // Only Seam connections are drawn: each profile is drawn in its own attachment transform,
        // which is undone after that profile, and the starting transform is set back at the end.
        if(connection instanceof Seam){
            AffineTransform oldT = g2.getTransform();
            List<CompositePath> compositePathProfiles = this.getBendProfiles(connection, showingBottom);
            for (CompositePath path : compositePathProfiles) {
                AffineTransform oldTemp = path.getAttach2D().transformGraphicsForAttachment(g2);
                drawGeneralPathWithOutLineAndFill(path.getGeneralPath(), g2, displayStrategy, showingBottom);
                g2.setTransform(oldTemp);
            }
            g2.setTransform(oldT);
        }
    }

    private void drawGeneralPathWithOutLineAndFill(Path2D.Double outLine, Graphics2D g2, DisplayStrategy displayStrategy, boolean showingBottom) {
        // The outline is two display pixels wide, converted to inches by the display resolution,
        // so the strategy must have a display manager here.
        float strokeWidth = new Float(displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(2.0));
        drawGeneralPathWithOutlineAndFill(outLine, g2, displayStrategy, showingBottom, strokeWidth);
    }

    public Subspace2D getPlane(Seam seam, SurfaceType surfaceType) {
        // TODO (maybe) view 90 degrees from drawing face in assembly
        ThickFace mainFace;
        // The plane belongs to the face on the other side of the seam from this bend, which must
        // be a ThickFace, built for the surface's edge type in assembly view coordinates.
        if (seam.isParent(this)) {
            mainFace = (ThickFace) seam.getChild();
        } else {
            mainFace = (ThickFace) seam.getParent();
        }

        return Subspace2DBuilder.makeSubspace2DForFaceInAssemblyViewCoords(mainFace, surfaceType.getEdgeType());
    }

    @Override
    public boolean shouldHaveSelectionDecoration() {
        // Selection decoration follows the mechanical admin preference.
        return PreferenceInterrogator.isMechanicalAdmin();
    }

    @Override
    public boolean isGreenBottom() {
        // Uses the parent part's setting, and true when there is no parent part.
        return this.getParentPart().map(part -> part.isGreenBottom()).orElse(true);
    }

    @Override
    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        HashCodeBuilder bendBuilder = super.createConfigurationHashBuilder(solidsToNotDraw);
        // The flat state is folded into the hash, so flat and bent configurations of the same bend
        // hash differently.
        bendBuilder.append(new Boolean(this.isFlat()).hashCode());
        return bendBuilder;
    }

    @Override
    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
        // Reports one IS_FLAT feature keyed by the bend's in-parent ID and its parent, carrying
        // the current flat state.
        ID bendId = new InParentID(this);
        Thing parent = this.getParent();
        ThingFeature flatBendFeature = new ThingFeature(bendId, parent, ThingFeature.THING_FEATURE_TYPE.IS_FLAT, this.isFlat());
        features.add(flatBendFeature);
    }

    @Override
    public String toString() {
        // iRad and bAng must both be set, since each is printed through its own toString.
        return "PathBend: " + this.getName() + ", iRad: " + iRad.toString() + ", angle: " + bAng.toString();
    }

    public Translation3D createBendTranslation(double[] loc2D, double metalThickness) {
        // Maps a flat location onto the bottom arc like calcBentBottomVert, but with the thickness
        // passed in: thickness 0.1, inner radius 1.0, angle 90 and Y = maxY give a translation of
        // (x, 1.1, 1.1).
        double maxY = getOutgoingSegmentCoordinatesFromLocal()[1];
        double irad = iRad.getVal();
        double orad = irad + metalThickness;
        double bang = bAng.getVal();

        double ang = bang * loc2D[1] / maxY;
        double s = Math.sin(Conversions.deg2rad(ang));
        double c = Math.cos(Conversions.deg2rad(ang));

        double[] loc3D;
        if (bang >= 0) {
            loc3D = new double[]{loc2D[0], s * orad, orad - c * orad};
        } else {
            s = -s;
            loc3D = new double[]{loc2D[0], s * irad, -irad + c * irad};
        }
        return new Translation3D(loc3D);
    }

    /**
     * Changes the orientation (flat/bent) of the ThickFace.
     *
     * @param flat True if the snap points should be flat (green).
     * @side effect snapPt3dComponent.doRegen()
     */
    @Override
    public void setFlat(boolean flat) {
        super.setFlat(flat);
        // Snap points depend on whether the bend is flat, so the 3D snap point component
        // regenerates when present; the null check guards the Optional field itself.
        if (null != snapPt3DComponent) {
            snapPt3DComponent.ifPresent(SnapPt3DComponent::doRegen);
        }
    }

    @Override
    public boolean canBeFlattened() {
        // A path bend reports that it can be flattened in every case.
        return true;
    }

    public boolean hasToolingSet() {
        // Tooling counts as set only when both names are non-null and non-empty.
        return upperToolName != null && !upperToolName.isEmpty()
                && lowerToolName != null && !lowerToolName.isEmpty();
    }

    @Override
    public List<Segment3D> getSegment3Ds() {
        List<Segment3D> segments = new ArrayList<>();
        return segments;
    }
}//end PathBend
