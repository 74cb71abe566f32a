/*
 * Holds a part's flat pattern as a 2D thing: one FlatpatternProfile child typed OUTLINE gives the
 * outline, and other children such as cutouts and bend lines are attached beside it. The profile
 * is cached in a field. setProfile removes the old profile, closes the new one, orients it
 * counter-clockwise, copies its bounds to this thing and attaches it. After import, getProfile
 * lazily recovers the profile from the OUTLINE children. Names, IDs, parser and face transforms
 * come from the linked part, so most methods need the part set; stageForRegen and dispose tear the
 * pattern down.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.models.cache.FlatpatternParentCalculator;
import com.melrivel.things.snappoints.calculators.FlatpatternThing2DSnapPtCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.FlatpatternLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.FlatpatternRelativeAreaCalculator;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FlatpatternThing2D extends Thing2D implements IsRootThing2DForDXFExport, IsEditorRootThing2D {
    /**
     * source in Things hierarchy
     */
    private Part part;
    /**
     * Cached outline child. It is null after construction or import until getProfile finds it
     * among the OUTLINE children, and clearProfile resets it.
     */
    protected FlatpatternProfile profile;
    
    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }
    
    /**
     * For use when no part exists yet; the part stays null until setPart links it.
     */
    public FlatpatternThing2D() {
        super();
        getDesignTraits().setTemplate(true);
    }
    
    public FlatpatternThing2D(Parser parser) {
        super("Flatpattern", parser);
        part = null; // Part is not yet created. Will be linked up afterwards
        getDesignTraits().setTemplate(true);
    }

    /**
     * The name is derived from the part's name, so the part must be non-null here and in the other
     * part constructors.
     */
    public FlatpatternThing2D(Part part, VisibilityList visible) {
        super(part.getName() + " - Flatpattern", new Parser());
        this.part = part;
        getDesignTraits().setTemplate(true);
        
        initVisibility(visible);
    }
    
    public FlatpatternThing2D(Part part, FlatpatternProfile profile) {
        super(part.getName() + " - Flatpattern", new Parser());
        this.part = part;
        getDesignTraits().setTemplate(true);
        
        // This must come after part is assigned, because setProfile reads the part's IDs to name
        // the profile.
        setProfile(profile);
    }

    public FlatpatternThing2D(Part part) {
        super(part.getName() + " - Flatpattern", new Parser());
        this.part = part;
        getDesignTraits().setTemplate(true);
    }
    
    public FlatpatternThing2D(Part part, List<PathSegmentAbsolute> profile) {
        super(part.getName() + " - Flatpattern", new Parser());
        this.part = part;
        getDesignTraits().setTemplate(true);
        
        setProfile(profile);
    }
    
    /**
     * Copies the part reference, not the part. The profile field is left null here, so getProfile
     * finds the outline again among the copy's children if it holds one.
     */
    public FlatpatternThing2D(FlatpatternThing2D fromFlatpattern) {
        super(fromFlatpattern);
        this.part = fromFlatpattern.part;
    }
    
    @Override
    protected void initComponents() {
        super.initComponents();
        
        // Area calculations and snap points are routed to flat-pattern calculators after the
        // parent's components exist.
        localGeometryComponent.setLocalAreaCalculator(new FlatpatternLocalAreaCalculator(this));
        relativeGeometryComponent.setRelativeAreaCalculator(new FlatpatternRelativeAreaCalculator(this));
        snapPtComponent.ifPresent(it -> it.setSnapPtCalculator(new FlatpatternThing2DSnapPtCalculator(this)));
    }
    
    @Override
    protected void initModelCache() {
        super.initModelCache();
        modelCache.setParentCalculator(new FlatpatternParentCalculator(this));
    }
    
    @Override
    public FlatpatternThing2D copy() { 
        return new FlatpatternThing2D(this);
    }
    
    /**
     * Order matters: the thing is built with the given parser, then the generic fields are read,
     * and the children are attached last. The part is left null for the caller to link.
     */
    public static FlatpatternThing2D importYAML(Map<String,Object> yamlFlatpattern, Parser parser) {
        FlatpatternThing2D thing = new FlatpatternThing2D(parser);
        importYAMLGeneric(thing, yamlFlatpattern, parser);
        
        // recreate children after the flatpattern itself has been set up
        if (yamlFlatpattern.containsKey("Attachment2Ds") && (yamlFlatpattern.get("Attachment2Ds") != null)) {
            List<Map<String,Object>> yamlFlats = (List<Map<String, Object>>) yamlFlatpattern.get("Attachment2Ds");
            Thing2DImportHelper.importFlatsYAML(thing, yamlFlats);
        }
        
        return thing;
    }
    
    /**
     * Reads the shared fields first, then the parser, then clears the type, and finally applies
     * the Bounds entry and the colours from the same map.
     */
    private static void importYAMLGeneric(FlatpatternThing2D thing, Map<String,Object> yamlFlatpattern, Parser parser) {
        importHelperYAML(thing,yamlFlatpattern);
        Thing2DImportHelper.setParserFromParentOrFile(yamlFlatpattern, parser, thing);
        
        // Flatpattern doesn't have a type on its own. It currently holds other Things.
        thing.setType(null);
        
        // --- Bounds ---
        Map<String,Object> yamlBounds = (Map<String, Object>) yamlFlatpattern.get("Bounds");
        Thing2DImportHelper.importBoundsYAML(thing, yamlBounds);
        
        //colors
        Thing2DImportHelper.importColorYAML(thing, yamlFlatpattern);
    }
    
    private void initVisibility(VisibilityList visible) {
        getVisibilityList().setToList(visible);
    }

    /**
     * Replaces the contents of this thing's visibility list with those of the given list;
     * initVisibility does the same during construction.
     */
    public void setVisibility(VisibilityList visible) {
        getVisibilityList().setToList(visible);
    }

    /**
     * Returns the cached profile or, when there is none, the first OUTLINE child. That child is
     * accepted only if it is a FlatpatternProfile; it is then given PROFILE segments, made
     * unfilled and moved to the top of the draw stack so it draws over the other children. Any
     * other outline type leaves the cache null, so the search runs again on every call.
     */
    public FlatpatternProfile getProfile() {
        if (profile == null) {
            // check if outline exists
            List<Thing2D> outlines = ListHelpers.<Thing2D>asArrayList(Thing2DByPathTypeCollector.getThing2Ds(this, PathType.OUTLINE, false));
            if (outlines.isEmpty()) {
                Logger.getInstance().addEntry("debug", "There is no profile set yet");
                return null;
            } else if (outlines.size() > 1) {
                Logger.getInstance().addEntry("debug", "Multiple profiles detected. Something went wrong");
            }
            
            Thing2D maybeProfile = outlines.get(0);
            if (maybeProfile instanceof FlatpatternProfile) {
                profile = (FlatpatternProfile) maybeProfile;
                profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
                // make transparent
                profile.getBrush().setFilled(false);
                
                // draw the profile on top
                Thing2DModifier.moveObjectToTopOfDrawStack(this, profile);
                return profile;
            }
        }
        return profile;
    }
    
    /**
     * Returns an empty list when no profile can be found; otherwise the interrogator builds
     * absolute segments from this whole flat pattern.
     */
    public List<PathSegmentAbsolute> getAbsoluteProfile() {
        List<PathSegmentAbsolute> absolute = new ArrayList<>();
        if (getProfile() != null) {
            absolute = PathSegmentAbsoluteInterrogator.makeAbsoluteFlatpatternSegments(this);
        }
        return absolute;
    }
    
    /**
     * Wraps absolute segments in a new profile. If the profile has an attachment and segments, its
     * geometry is rotated by minus the angle of its first segment's end point, and that angle
     * becomes the attachment's CCW rotation. For example, an end point of (0, 5) gives 90 degrees:
     * the geometry is rotated by -90 and the attachment stores 90.
     */
    public void setProfile(List<PathSegmentAbsolute> absSegs) {
        FlatpatternProfile newProfile = new FlatpatternProfile(absSegs, getParser());
        newProfile.setID("FlatpatternProfile for Part: " + getPart().getID());
        newProfile.setInParentID("FlatpatternProfile for Part: " + getPart().getInParentID());

        Attachment2D attach = newProfile.getAttach2D();
        if (attach != null &&
            !newProfile.getExistingBaseSegments().isEmpty() )
        {
            // transform profile to local coordinates by making its attachment-point-1st-segment aligned with x-axis place at the origin
            double[] rotFrom = newProfile.getFirst().getEnd().getPt();
            double offsetRot = VecMath.angle2DDegrees(rotFrom);
            // offsetRot will be zero or pretty zero if the transformation has already been done once, so do nothing
            if (!ScalarMath.isZero(offsetRot, 1e-12)) {
                newProfile.getLocalGeometryComponent().getLocalGeometryModifier().rotate( -offsetRot); // put the profile's attachment point at the origin and rotate so it is aligned to the
                // x axis, segment goes right
                attach.getRotCCW().setValStr(offsetRot); // positive offset is a counter clockwise rotation
            }
        }
        setProfile(newProfile);
    }
    
    /**
     * The old profile is detached from this thing before the new one is named and normalised.
     * getPart must be non-null here because it supplies the IDs.
     */
    public void setProfile(FlatpatternProfile newProfile) {
        clearProfile();
        newProfile.setID("FlatpatternProfile for Part: " + getPart().getID());
        newProfile.setInParentID("FlatpatternProfile for Part: " + getPart().getInParentID());
        updateProfile(newProfile);
    }
    
    private void clearProfile() {
        removeCurrentProfile();
        profile = null;
    }
    
    private void removeCurrentProfile() {
        if (profile != null) { 
            profile.removeFromParent();
        }
    }

    /**
     * Closes the path when its ends lie within Constants.eps and otherwise adds a closing line. It
     * then types the path as an OUTLINE template with PROFILE segments, orients it CCW and
     * computes its rect bounds, in that order. The bounds must exist before setBoundsFromProfile
     * copies them.
     */
    private void updateProfile(FlatpatternProfile newProfile) {
        if (!newProfile.closeIfClose(Constants.eps)) {
            newProfile.closeWithLine();
        }
        newProfile.setName(getName() + " - Profile");
        newProfile.setType(PathType.OUTLINE);
        newProfile.getDesignTraits().setTemplate(true);
        newProfile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        newProfile.orientCCW();
        newProfile.makeRectBounds();

        // the profile's bounds rect is the XY for the flatpattern
        setBoundsFromProfile(newProfile);
        addProfile(newProfile);
    }
    
    /**
     * Each bound is set from the copy() of the profile's value rather than from the profile's own
     * value object.
     */
    private void setBoundsFromProfile(FlatpatternProfile newProfile) {
        setX(newProfile.getX().copy());
        setY(newProfile.getY().copy());
        setWidth(newProfile.getWidth().copy());
        setHeight(newProfile.getHeight().copy());
    }
    
    /**
     * A profile without an attachment gets one at the origin with zero rotation, constructed with
     * this thing and the profile. addChild then attaches the profile only if getAttach2D returns
     * non-null.
     */
    public void addProfile(FlatpatternProfile newProfile) {
        Attachment2D attach = newProfile.getAttach2D();
        if (attach == null) {
            attach = new Attachment2D(this, newProfile, 0.0, 0.0, 0.0, getParser());
        }
        addChild(newProfile);
        
    }
    
    /**
     * Created lazily, so a flat pattern with no attachment yet is placed at the design origin with
     * no rotation.
     */
    @Override
    public Attachment2D getAttach2D() {
        if (null == attach2D) {
            // attach the flatpattern to the design at 0,0 with 0 rotation
            setAttach2D( new Attachment2D(0.0, 0.0, 0.0, getParser()) );
        }
        return attach2D;
    }
    
    @Override
    public Rectangle2D.Double getProfileRect() {
        // Uses the profile's local bounds when a profile exists, so cutouts and other children do
        // not widen this rect. Otherwise the inherited rect is used.
        FlatpatternProfile fp = getProfile();
        if (null != fp) {
            return fp.getLocalBoundaryComponent().getRect();
        } else {
            return super.getProfileRect();
        }
    }
    
    @Override
    public Rectangle2D.Double getProfileRect(IDrawOptions drawOptionsInParentCoords) {
        FlatpatternProfile fp = getProfile();
        if (null != fp) {
            return fp.getLocalBoundaryComponent().getRect(drawOptionsInParentCoords);
        } else {
            return super.getProfileRect(drawOptionsInParentCoords);
        }
    }
    
    /**
     * A child without an attachment is ignored. Otherwise it is attached and this thing's rect
     * bounds are recomputed. The quiet variant appends the child at the end, for callers that call
     * onChildrenChanged themselves, as the profile builder does after its loop.
     */
    public void addChild(Thing2D thing2D) {
        Attachment2D a = thing2D.getAttach2D();
        if (a != null) {
            Thing2DModifier.addAttach2D(this, a);
            makeRectBounds();
        }
    }
    public void addChildQuietly(Thing2D thing2D) {
        Attachment2D a = thing2D.getAttach2D();
        if (a != null) {
            Thing2DModifier.addAttach2DToEndQuietly(this, a);
            makeRectBounds();
        }
    }
    
    /**
     * removeChild leaves any notification to removeFromParent. The quiet variant instead calls
     * onChildrenChanged on whatever removeFromParentQuietly returns, and both recompute the
     * bounds.
     */
    public void removeChild(Thing2D thing2D) {
        thing2D.removeFromParent();
        makeRectBounds();
    }

    public void removeChildQuietly(Thing2D thing2D) {
        thing2D.removeFromParentQuietly().ifPresent(Thing2DModifier::onChildrenChanged);
        makeRectBounds();
    }
    
    /**
     * Builds names of the form "<this name> - <child name>", followed by " - " and the type's text
     * when a type is set. For example, "Bracket - Flatpattern" with a child "Hole" gives "Bracket
     * - Flatpattern - Hole - " plus the type. Null things and placeholders are left unchanged.
     */
    private void setNameFor(Thing2D thing2D) {
        if ((thing2D != null) && !thing2D.isPlaceholder()) {
            String name = this.getName() + " - " + thing2D.getName();
            PathType type = thing2D.getType();
            if (type != null) {
                name = name + " - " + type.toString();
            }
            thing2D.setName(name);
        }
    }
    
    @Override
    public Rectangle2D.Double getRectForSymmetryDetection() {
        // override this because this needs to return a local only rect
        return getProfile().getLocalBoundaryComponent().getRect();
    }
    
    @Override
    public Rectangle2D.Double getRectForJustThisThing(LayerDrawOptions drawOptionsInParentCoords) {
        FlatpatternProfile fp = getProfile();
        return fp.getLocalBoundaryComponent().getRect(drawOptionsInParentCoords);
    }
    
    /**
     * The absolute segments of the whole flat pattern are rebuilt on each call before the point is
     * tested against them.
     */
    @Override
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        List<PathSegmentAbsolute> absPath = PathSegmentAbsoluteInterrogator.makeAbsoluteFlatpatternSegments(this);
        return PathSegmentAbsoluteInterrogator.hasPointOnBoundary(absPath, pt, canBeArc);
    }
    
    /**
     * Reads the cached field directly rather than calling getProfile, so a profile not yet
     * recovered after import gives an empty path.
     */
    @Override
    public Path2D.Double getGeneralPath() {
        if (profile != null) {
            return profile.getGeneralPath();
        } else {
            return new Path2D.Double();
        }
    }
    
    /**
     * Applies the profile attachment's transform to g2 and returns the transform g2 had before, so
     * the caller can restore it with setTransform.
     */
    public AffineTransform transformContextToProfile(Graphics2D g2) {
        AffineTransform at = g2.getTransform();
        if (profile != null) {
            Attachment2D attach2D = profile.getAttach2D();
            
            if (attach2D != null) {
                attach2D.transformGraphicsForAttachment(g2);
            }
        }
        return at;
    }
    
    /**
     * Applies only rotation and scale, with no translation. Because g2.rotate comes before
     * g2.scale, drawn points are scaled first and then rotated. Returns the prior transform for
     * restoring.
     */
    public AffineTransform orientContextToProfile(Graphics2D g2) {
        AffineTransform at = g2.getTransform();
        if (profile != null) {
            Attachment2D attach2D = profile.getAttach2D();
            
            if (attach2D != null) {
                g2.rotate(Conversions.deg2rad(attach2D.getDRotCCW()));
                g2.scale(attach2D.getScaleFactor().getX().getVal(), attach2D.getScaleFactor().getY().getVal());
            }
        }
        return at;
    }
    
    /**
     * Returns an identity transform when there is no cached profile or the profile has no
     * attachment.
     */
    public AffineTransform getTransformToProfile() {
        if (profile != null) {
            Attachment2D attach2D = profile.getAttach2D();
            if (attach2D != null) {
                return attach2D.getTransform();
            }
        }
        return new AffineTransform();
    }
    
    /**
     * Concatenating scale and then rotate yields scale times rotate, so a point is rotated first
     * and then scaled. The result is identity when there is no profile or attachment.
     */
    public AffineTransform getOrientationTransformToProfile() {
        AffineTransform at = new AffineTransform();
        if (profile != null) {
            Attachment2D attach2D = profile.getAttach2D();
            
            if (attach2D != null) {
                AffineTransform scaleTrans = AffineTransform.getScaleInstance(attach2D.getScaleFactor().getX().getVal(), attach2D.getScaleFactor().getY().getVal() );
                // getDRotCCW is treated as degrees here, as in orientContextToProfile.
                AffineTransform rotTrans = AffineTransform.getRotateInstance(Conversions.deg2rad(attach2D.getDRotCCW()) );
                at.concatenate(scaleTrans);
                at.concatenate(rotTrans);
            }
        }
        return at;
    }
    
    /**
     * Matches only ParsedBendLine children and returns the first in child order; the cast to
     * BendLine relies on ParsedBendLine being one.
     */
    public Optional<BendLine> getFirstBendLine() {
        return Thing2DExplorer.getChildren(this).stream()
                .filter(ParsedBendLine.class::isInstance)
                .map(BendLine.class::cast)
                .findFirst();
    }
    
    @Override
    public List<double[]> getImportantPoints(LayerDrawOptions drawOptionsInParentCoords) {
        // The origin of the face transform is appended as is, without converting it for the draw
        // options.
        List<double[]> pts = super.getImportantPoints(drawOptionsInParentCoords);
        if (getFaceTrans() != null) {
            pts.add(getFaceTrans().getOrigin().getPt());
        }
        return pts;
    }
    
    @Override
    public List<double[]> getImportantPtsRelativeTo(Thing2D frameThing2D, LayerDrawOptions drawOptionsInParentsCoords) {
        List<double[]> pts = super.getImportantPtsRelativeTo(frameThing2D, drawOptionsInParentsCoords);
        if (getFaceTrans() != null) {
            pts.add(getFaceTrans().getOrigin().getPt());
        }
        return pts;
    }
    
    @Override
    public ToViewCoordinateTransform getFaceTrans() {
        // Falls back to an identity transform on this thing's parser when there is no part or
        // initial face, whereas getPartTrans returns null in that case.
        if (part != null) {
            ThickFace f = part.getInitialFace();
            if (f != null) {
                return f.getFaceTrans();
            } 
        }
        
        // default to identity if not part/initialface not set
        return new ToViewCoordinateTransform(getParser());
    }
    
    @Override
    public ToViewCoordinateTransform getPartTrans() {
        if (null != part) {
            ThickFace face = part.getInitialFace();
            if (null != face) {
                return face.getFaceTrans();
            }
        }
        return null;
    }
    
    /**
     * Maps a point to standard view, then shifts it by the profile's standard-view bounds so that
     * negative minima move to zero. With bounds starting at (-3, 2), x gains 3 and y is unchanged.
     * Without a part transform, the point is returned untouched.
     */
    @Override
    public double[] orientPointForDXF(double[] pt, boolean flipZ) {
        // convert from root thing 2d coordinates to 2d view coordinates
        ToViewCoordinateTransform trans = getPartTrans();
        if (null != trans) {
            pt = trans.convertCoordinateFromRootToStandardView(pt, flipZ);
            
            Rectangle2D bounds = getProfile().getRelativeBoundaryComponent().getStandardViewRect(trans, flipZ);
            double minX = Math.min(bounds.getMinX(), 0.0);
            double minY = Math.min(bounds.getMinY(), 0.0);
            // shift the origin to positive coords
            pt[0] -= minX;
            pt[1] -= minY;
        }
        return pt;
    }
    
    @Override
    public double[] toPart3DCoords(double[] pt, double[] partOrigin, boolean initialFaceFlippedZ, Connectable.CONNECTION_TYPE type) {
        // Negates y only when the given flag differs from the part's bottom-to-initial-face flip:
        // true with false flips, while true with true does not. The array is changed in place and
        // returned, and the part must be non-null.
        boolean makeTheFlipZ = initialFaceFlippedZ != part.hasPartBottomToInitialFaceBottomFlipZ();
        if (makeTheFlipZ) {
            pt[1] = pt[1] * -1.0;
        }
        return pt;
    }
    
    @Override
    public boolean isEdgeAttached(int index) {
        return false;
    }
    
    /**
     * Explicitly deletes the flat pattern when its part drops it: the profile's segments and this
     * thing's values are detached from the parser.
     */
    public void dispose() {
        // The profile is disposed first, and then this thing's own values are removed from the
        // parser.
        if (null != profile) {
            profile.dispose();
        }
        removeFromParser();
    }

    /**
     * Drops the cached profile, then detaches every child quietly. Each distinct returned parent
     * is notified once, so a parent that lost several children gets a single onChildrenChanged
     * call; which parents count as distinct depends on their equals.
     */
    public void stageForRegen() {
        clearProfile();
        Thing2DExplorer.getChildren(this).stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .forEach(Thing2DModifier::onChildrenChanged);
    }
    
    @Override
    public Parser getParser() {
        // Without a part, a new Parser is returned on every call. setProfile and the attachments
        // built in it use whichever parser this returns.
        return part != null ? part.getParser() : new Parser();
    }
    
}
