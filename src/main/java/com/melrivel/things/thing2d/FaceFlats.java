package com.melrivel.things.thing2d;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.HasID;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.calculators.FaceFlatsSnapPtCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.IDuplicateCalloutRemover;
import com.melrivel.things.thing2d.components.calculators.local.FaceFlatsLocalGeneralPathCalculator;
import com.melrivel.things.thing2d.components.calculators.local.FaceFlatsLocalPolygonCalculator;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Attachment2DModifier;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.ThingModifier;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FaceFlats extends Thing2D implements IsRootThing2DForDXFExport, IsEditorRootThing2D, HasTexturableObjects, HasProfile {

    private TexturableObjects texturableObjects;

    private TexturableObjects getTexturableObjects() {
        if (texturableObjects == null) {
            texturableObjects = new TexturableObjects();
        }
        return texturableObjects;
    }

    private void setTexturableObjects(TexturableObjects other) {
        this.texturableObjects = other;
    }

    @Override
    public TreePath getTreePath() {
        if (getParentFace() != null) {
            TreePath parentFacePath = getParentFace().getTreePath();
            return parentFacePath.pathByAddingChild(this);
        } else {
            return new TreePath(this);
        }
    }
    
    @Override
    public List<double[]> getImportantPoints(LayerDrawOptions drawOptions) {
        List<double[]> pts = super.getImportantPoints(drawOptions);
        if (getParentFace() != null) {
            getParentFace().addImportantPointsToList(pts);
        }
        return pts;
    }

    @Override
    public List<double[]> getImportantPtsRelativeTo(Thing2D parent, LayerDrawOptions drawOptions) {
        List<double[]> pts = super.getImportantPtsRelativeTo(parent, drawOptions);
        if (getParentFace() != null) {
            getParentFace().addImportantPointsToList(pts);
        }
        return pts;
    }
    
    //planar face holding this FaceFlats, used when there is no containing ThickFace
    private ThingPlanarFace containingPlanarFace;

    @Override
    public ThingPlanarFace calcContainingPlanarFace() {
        return containingPlanarFace;
    }

    public void setContainingPlanarFace(ThingPlanarFace planarFace) {
        containingPlanarFace = planarFace;
        // A null face is stored but leaves the attachment's 3D parent and this object's IDs as
        // they were.
        if (null == planarFace) {
            return;
        }
        if (getAttach2D() != null) {
            getAttach2D().setParent3D(containingPlanarFace);
        }
        // The ID depends on the face, so rebinding to a different face renames this FaceFlats.
        setIDFromParentID(containingPlanarFace);
    }
    
    /**
     * Convenience method for getting the Face or PlanarFace that contains the FaceFlats.
     * @return the containing Face, else the containing PlanarFace, else null
     */
    public Face parentFace(){
        if(null != getContainingFace()){
            return getContainingFace();
        } else if(null != getContainingPlanarFace()){
            return getContainingPlanarFace();
        } else {
            return null;
        }
    }

    @Override
    public ThickFace calcContainingFace() {
        // the containing Face is the parent3D of the attachment, if that is a ThickFace
        Attachment2D a = getAttach2D();
        if (null != a && a.getParent3D() instanceof ThickFace) {
            return (ThickFace) a.getParent3D();
        }
        return null;
    }

    @Override
    public void setParentFace(ThickFace parentFace) {
        super.setParentFace(parentFace);
        if (getAttach2D() != null) {
            getAttach2D().setParent3D(parentFace);
        }
        setIDFromParentID(parentFace);
    }
    
    /**
     * Derives the ID and in-parent ID of this FaceFlats from the given parent.
     * @param hasID the parent; ignored if null
     */
    public void setIDFromParentID(HasID hasID) {
        if(null != hasID){
            // Both IDs are derived from the parent, so two FaceFlats on the same face get the same
            // ID and in-parent ID.
            setID("FaceFlats for Face: " + hasID.getID());
            setInParentID("FaceFlats for Face: " + hasID.getInParentID());

        }
    }

    public FaceFlats() {
        this("Face Flats");
    }

    public FaceFlats(String name) {
        this(name, new Parser());
    }

    public FaceFlats(String name, Parser parser) {
        super(name, parser);
        getDesignTraits().setTemplate(true);
        setType(PathType.OUTLINE);
        setAttach2D(new Attachment2D(0.0, 0.0, 0.0, getParser()));
    }

    public FaceFlats(FaceFlats faceFlats) {
        super(faceFlats);
        // A fresh attachment at the origin is created instead of copying the source's attachment;
        // the source's parent face and planar face are then reapplied so the copy points at the
        // same faces.
        setAttach2D(new Attachment2D(0.0, 0.0, 0.0, getParser()));
        setParentFace(faceFlats.getParentFace());
        this.setContainingPlanarFace(faceFlats.containingPlanarFace);

    }

    public FaceFlats(Thing2D_v6 faceFlats) {
        super(faceFlats);
        getDesignTraits().setTemplate(true);
        setAttach2D(new Attachment2D(0.0, 0.0, 0.0, getParser()));
    }

    /**
     * Installs the FaceFlats-specific geometry and snap point calculators.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        localGeometryComponent
                .setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this))
                .setLocalGeneralPathCalculator(new FaceFlatsLocalGeneralPathCalculator());

        localGeometryComponent.setLocalPolygonCalculator(new FaceFlatsLocalPolygonCalculator(this));
        if (null != snapPtComponent) {
            snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new FaceFlatsSnapPtCalculator(this)));
        }
        
    }

    
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        //do generic conversions up in thing
        Set<IDParsable> parsables = super.conversionsAfterImport();
        //get rid of duplicate callouts
        Guicer.make(IDuplicateCalloutRemover.class).performOn(this);
        //update the screw sizes of all things within
        ThingInterrogator.streamWIThings(this)
                .map(Thing.class::cast)
                .forEach(ThingModifier::updateScrewSize);
        return parsables;
    }

    @Override
    public void conversionsAfterImport6to7() {
        super.conversionsAfterImport6to7();
        // Assumes a parent face exists; a FaceFlats with no parent face fails here with a null
        // pointer.
        Face f = getParentFace();
        //paths are corrected using the flips, bitmaps using the visual flips
        ToViewCoordinateTransform transform = f.getFaceTrans();
        // Paths are corrected with the plain flips and bitmaps with the visual flips; index 0 is x
        // and index 1 is y.
        boolean[] flips = transform.getFlipsRelativeTo3DNoRotation();
        boolean[] visualFlips = transform.getVisualFlipsRelativeTo3DNoRotation();
        for (Attachment2D a2d : getAttachment2Ds()) {
            //convert the attachment from view to face coordinates
            transform.convertAttachmentFromViewToFaceForImportV7(a2d);
            if (a2d.getChild() == null) {
                Logger.getInstance().addEntry("minor", "face " + f.getName() + " had an attachment with no child");
                continue;
            }
            Thing2D child = a2d.getChild();
            // Children that have their own children are handled first, so a CompositePath with
            // non-transient children takes this branch and not the path branch.
            if (Thing2DInterrogator.hasNonTransientChildren(child)) {
                convertChildrenForConversion(flips, child);
            } else if (child instanceof CompositePath || child instanceof Line || child instanceof Arc || child instanceof DPort) {
                fixCompositePathForConversion(flips, child);
            } else if (child instanceof Bitmap) {
                fixBitmapForConversion(visualFlips, child);
            }
        }

    }

    /**
     * Corrects the flips of a bitmap using the visual flips.
     */
    private void fixBitmapForConversion(boolean[] visualFlips, Thing2D child) {
        try {
            if (visualFlips[0]) {
                Attachment2DModifier.reflectFormulaX(child);
            }
            //bitmaps are reflected in y unless visually flipped in y
            if (!visualFlips[1]) {
                Attachment2DModifier.reflectFormulaY(child);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not be a problem");
        }
    }

    /**
     * Reflects the child in x and/or y according to the flips.
     * @param flips
     * @param child 
     */
    private void fixCompositePathForConversion(boolean[] flips, Thing2D child) {
        try {
            if (flips[0]) {
                Attachment2DModifier.reflectFormulaX(child);
            }
            if (flips[1]) {
                Attachment2DModifier.reflectFormulaY(child);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not be a problem");
        }
    }
    
    /**
     * Reflects a child that has children of its own according to the flips,
     * then fixes any text within it for the v6 import.
     * @param flips
     * @param child 
     */
    private void convertChildrenForConversion(boolean[] flips, Thing2D child) {
        try {
            if (flips[0]) {
                Attachment2DModifier.reflectFormulaX(child);
            }
            if (flips[1]) {
                Attachment2DModifier.reflectFormulaY(child);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to reflect parts on import");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        // Runs even when the reflection failed, so the text fix is applied regardless.
        child.fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors();
    }

    @Override
    public FaceFlats copy() {
        return new FaceFlats(this);
    }

    @Override
    public FaceFlats clone() throws CloneNotSupportedException {
        FaceFlats flats = (FaceFlats) super.clone();
        //clone the texturable objects field
        flats.setTexturableObjects(getTexturableObjects().clone());
        //clone the formula Doubles
        flats.setHeight(getHeight().clone());
        flats.setWidth(getWidth().clone());
        return flats;
    }

    @Override
    public FaceFlats backUpClone() throws CloneNotSupportedException {
        return (FaceFlats) super.backUpClone();
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        FaceFlats flats = (FaceFlats) o;
        // Takes over the other object's TexturableObjects instance directly instead of copying it,
        // so both objects share it afterwards.
        this.setTexturableObjects(flats.getTexturableObjects());
        //unclone the formula Doubles
        setHeight(flats.getHeight());
        setWidth(flats.getWidth());
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        //pre-updates drawing components without drawing them, if necessary
        if (drawAction.isUpdateComponents()) {
            updateSnapPtComponent(drawAction.getDrawOptions());
        }
        if (!drawOptions.doNotDrawChildren) {
            List<Attachment2D> attachments = getAttachment2Ds();
            // Attachments are drawn from last to first, so the first attachment in the list is
            // painted last and ends up on top.
            int idx = attachments.size();
            while (--idx >= 0) {
                Attachment2D a = attachments.get(idx);
                if (drawOptions.drawThisRootThing2D(a.getChild())) {
                    a.draw(drawAction);
                }
            }
        }
    }

    /**
     * Gets the bounds of the face flats.
     *
     * @return The four corners of the rect bounds.
     */
    @Override
    public List<double[]> createBounds() {
        Rectangle2D.Double r = getRectBounds();
        double x = r.x;
        double y = r.y;
        double w = r.width;
        double h = r.height;
        List<double[]> bounds = new ArrayList<>();
        bounds.add(new double[]{x, y});
        bounds.add(new double[]{x + w, y});
        bounds.add(new double[]{x + w, y + h});
        bounds.add(new double[]{x, y + h});

        return bounds;
    }

    /**
     * FaceFlats return the profile rectangle of their Face, when there is one.
     *
     * @return
     */
    @Override
    public Rectangle2D.Double getProfileRect() {
        // Falls back to the inherited rectangle when there is no containing ThickFace or it has no
        // adjusted profile.
        ThickFace f = getContainingFace();
        if (null != f) {
            CompositePath path = f.getProfileComponent().getAdjustedProfile();
            if (null != path) {
                return path.getLocalBoundaryComponent().getRect();
            }
        }

        return super.getProfileRect();
    }

    @Override
    public Rectangle2D.Double getProfileRect(IDrawOptions drawOptions) {
        ThickFace f = getContainingFace();
        if (null != f) {
            CompositePath path = f.getProfileComponent().getAdjustedProfile();
            if (null != path) {
                return path.getLocalBoundaryComponent().getRect(drawOptions);
            }
        }
        return super.getProfileRect(drawOptions);
    }

    @Override
    public CompositePath getProfile() {
        ThickFace f = getContainingFace();
        if (null != f) {
            return f.getProfileComponent().getAdjustedProfile();
        }
        // Gives null when there is no containing ThickFace; a planar face alone provides no
        // profile here.
        return null;
    }

    public void correctAttachment2DsForOriginOffset(List<Transform3D> transform3Ds, Attachment2D attachment2D) {
        //if there are transforms, adjust the attachments other than the given one
        if (!transform3Ds.isEmpty()) {
            //only a single Translation3D is handled
            if(transform3Ds.size() == 1){
                Transform3D transform3D = transform3Ds.get(0);
                if(transform3D instanceof Translation3D){
                    Translation3D translation3D = (Translation3D)transform3D;
                    for (Attachment2D a : getAttachment2Ds()) {
                        //move every other attachment back by the translation
                        if (!a.equals(attachment2D)) {
                            // Only the x and y parts of the translation are used; for example, a
                            // translation of (2, 3, 5) moves each other attachment by (-2, -3) and
                            // ignores the 5.
                            a.getLocation().subtractInPlace(translation3D.getTranslation()[0], translation3D.getTranslation()[1]);
                        }
                    }
                } else{
                    Logger.getInstance().addEntry("debug", "We can only correct attachment2D locations by a Translation3D");
                }
            } else{
                Logger.getInstance().addEntry("silly", "We require only 1 transform3D here");
            }
        } else {
            Logger.getInstance().addEntry("silly", "You need transform3Ds to correct attachment2Ds in face flats");
        }
    }

    public void correctAttachment2DsForOriginOffset(double[] v, Attachment2D attachment2D) {
        //subtract the v from all other children
        for (Attachment2D a : getAttachment2Ds()) {
            // The given attachment is skipped by equals, not by identity, so any attachment equal
            // to it is skipped too.
            if (!a.equals(attachment2D)) {
                a.getLocation().subtractInPlace(v[0], v[1]);
            }
        }
    }

    private void addToFlatsWithOffset(Thing2D t, double[] offset) {
        // The parser is switched to this FaceFlats' parser before the attachment is moved, so the
        // child's formulas are evaluated with the same parser as the rest of the flats.
        t.setParser(getParser(), true);
        Attachment2D h = t.getAttach2D();
        h.getLocation().subtractInPlace(offset[0], offset[1]);
        //don't use normal add; we are quiet until the end
        Thing2DModifier.addAttach2DToEndQuietly(this, t.getAttach2D());
        
    }

    /**
     * Transfers the user children of this FaceFlats to another FaceFlats.
     *
     * @param other
     */
    public void transferUserChildrenTo(FaceFlats other) {
        for (Thing2D child : Thing2DExplorer.getUserChildren(this)) {
            Attachment2D a = child.getAttach2D();
            //don't use removeAttachment, we are silently removing
            this.removeAttach2DQuietly(a);
            //move the copy to where it needs to be
            a.copyToQuietly(other, child);
            // The attachment and the child both get the receiving FaceFlats' parser so their
            // formulas evaluate with its variables.
            a.setParser(other.getParser());
            child.setParser(other.getParser(), true);
        }
        //notify both FaceFlats that their children changed
        Thing2DModifier.onChildrenChanged(this);
        Thing2DModifier.onChildrenChanged(other);
    }

    @Override
    protected void updateTexturables(Attachment2D attachment) {
        if (null != attachment) {
            checkAndAddTexturableObject(attachment.getChild());
        }
    }

    @Override
    public void checkAndAddTexturableObject(Thing2D t) {
        // Snap points are never tracked as texturable, even when they would pass the texturable
        // check.
        if (null != t && !(t instanceof IsSnapPt)) {
            if (!Thing2DInterrogator.isTexturable(t)) {
                return;
            }
            // TOP is tested before BOTTOM, so if both match the object lands only on the top side;
            // if neither matches it is not tracked at all.
            if (ThickFace.SIDE_SEARCH_FLAG.TOP.thing2DMatchesSurfaceSide(t.isOnBottom())) {
                getTexturableObjects().add(t, ThickFace.SIDE_SEARCH_FLAG.TOP);
                getTexturableObjects().add(t, ThickFace.SIDE_SEARCH_FLAG.BOTH);
            } else if (ThickFace.SIDE_SEARCH_FLAG.BOTTOM.thing2DMatchesSurfaceSide(t.isOnBottom())) {
                getTexturableObjects().add(t, ThickFace.SIDE_SEARCH_FLAG.BOTTOM);
                getTexturableObjects().add(t, ThickFace.SIDE_SEARCH_FLAG.BOTH);
            }
        }
    }

    /**
     * Adds the list of Thing2Ds to the FaceFlats adjusting the coordinate system
     * so that we have the origin in the correct location of the FaceFlats.
     *
     * @param thing2Ds
     * @param offset
     */
    public void addToFlatsWithOffset(List<Thing2D> thing2Ds, double[] offset) {
        thing2Ds.stream().forEachOrdered((t) -> {
            addToFlatsWithOffset(t, offset);
        });
        //notify that the children of this FaceFlats changed
        Thing2DModifier.onChildrenChanged(this);
    }

    @Override
    public void tryRemoveFromTexturableObject(Thing2D thing2D) {
        getTexturableObjects().remove(thing2D);

    }

    public boolean hasTexturableObject(ThickFace.SIDE_SEARCH_FLAG sideFlag) {
        return getTexturableObjects().hasTexturableObject(sideFlag);
    }

    public boolean hasDrawnTexturableObject(LayerDrawOptions drawOptions, ThickFace.SIDE_SEARCH_FLAG sideFlag) {
        return getTexturableObjects().hasDrawnTexturableObject(drawOptions, sideFlag);
    }
    
    @Override
    public void clearAttach2Ds() {
        super.clearAttach2Ds();
        // The texturable maps are emptied along with the attachments, since they only track
        // children of this FaceFlats.
        getTexturableObjects().clear();
    }

    @Override
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        //try to use the profile of the face
        ThickFace f = getContainingFace();
        if (f != null) {
            List<PathSegmentAbsolute> boundary = f.getBoundary();
            // With a containing ThickFace, only that face's boundary counts, not the children of
            // this FaceFlats.
            return PathSegmentAbsoluteInterrogator.hasPointOnBoundary(boundary, pt, canBeArc);
        } else {
            //without a face there is no boundary
            return false;
        }
    }

    public void onCreationOfFace() {
        doOnPlacementInFace();
    }

    @Override
    public double[] orientPointForDXF(double[] pt, boolean viewingBottom) {
        //we will always get the faceflats put into positive x, then positive y for DXF export
        ThickFace f = getContainingFace();
        if (null != f && null != f.getFaceTrans()) {
            ToViewCoordinateTransform faceTrans = f.getFaceTrans();
            pt = faceTrans.convertCoordinateFromRootToStandardView(pt, viewingBottom);

            // Assumes a ThickFace with a face transform also has an adjusted profile; a null
            // profile would throw here.
            Rectangle2D r = f.getProfileComponent().getAdjustedProfile().getRelativeBoundaryComponent().getStandardViewRect(faceTrans, viewingBottom);
            // Only negative minima shift the point, so the profile ends up in non-negative x and
            // y; for example, with minX -4 and minY 2, x gains 4 and y is unchanged.
            double offsetX = Math.min(r.getMinX(), 0);
            double offsetY = Math.min(r.getMinY(), 0);

            pt[0] -= offsetX;
            pt[1] -= offsetY;
        }
        return pt;
    }

    @Override
    public double[] toPart3DCoords(double[] v, double[] offset, boolean flipZ, Connectable.CONNECTION_TYPE connectionType) {
        ThickFace f = getContainingFace();
        if (f != null) {
            return f.getCoordinateTransformerD().getParentPartLocation(v, offset, flipZ, connectionType);
        } else {
            // Without a containing ThickFace, the coordinates are returned unchanged and the
            // offset, flipZ and connection type are ignored.
            return v;
        }
    }

    @Override
    public boolean isEdgeAttached(int index) {
        ThickFace f = getContainingFace();
        if (f != null) {
            return f.isEdgeAttached(index);
        } else {
            return false;
        }

    }
    
    @Override
    public Rectangle2D.Double getRectForSymmetryDetection(){
        // Unlike getProfileRect, there is no check here for a containing face, so this needs one
        // to be present.
        return getContainingFace().getProfileComponent().getAdjustedProfile().getLocalBoundaryComponent().getRect();
    }

    @Override
    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions drawOptions, boolean showingBottom) {
        //the local rect extended by the surrounding rect
        Rectangle2D.Double rect = localBoundaryComponent.getRect(drawOptions);
        // The rectangle is copied before it is extended, so the rectangle stored in the boundary
        // component is not changed by the add below.
        rect = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        rect.add(localBoundaryComponent.getSurroundingRect());
        return rect;
    }

    public int vboHashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Only the both-sides map feeds the hash; every TOP or BOTTOM entry is also added there,
        // so it covers all tracked objects, but moving an object between top and bottom alone
        // leaves the hash unchanged.
        getTexturableObjects().bothSidesObjects.keySet().forEach((thingRef) -> {
            //we know it can only be a Thing2D as a ThingIDReference<Thing2D>
            builder.append(thingRef.getIdStr());
        });
        return builder.toHashCode();
    }
    
    public void flipSide(Thing2D child){
        getTexturableObjects().flipSide(child);
    }
    
    public void reAddTexturableObject(Thing2D child){
        getTexturableObjects().reAddTexturableObject(child);
    }
    
    public List<Segment3D> getSegment3Ds(){
        List<Segment3D> segment3Ds = new ArrayList<>();
        // Requires a containing ThickFace with an adjusted profile.
        CompositePath cPath = this.getContainingFace().getProfileComponent().getAdjustedProfile();
        double[] offset = cPath.getAdjustedTranslation();
            if (null != cPath.getLocation()) {
                offset = VecMath.add(cPath.getLocation().getPt(), offset);
            }
            for (PathSegment segment2D : cPath.getAdjustedSegments()) {
                // Each 2D segment gives two 3D segments, one on the bottom layer and one on the
                // top, so the result holds twice as many segments as the profile.
                segment3Ds.add(new Segment2DTo3D(segment2D, this, true, offset));
                segment3Ds.add(new Segment2DTo3D(segment2D, this, false, offset));
            }
        return segment3Ds;
    }

    /**
     * Inner class that keeps track of the texturable objects per side
     */
    class TexturableObjects implements UnCloneable {

        /**
         * The texturable objects of each side, keyed by a reference to the
         * object's in-parent ID within its 2D root.
         */
        private HashMap<ThingIDReference<Thing2D>, Thing2D> topOnlyObjects;
        /**
         * Invariant: every key in the top or bottom map is also in the both-sides map, as long as
         * entries go through add and remove.
         */
        private HashMap<ThingIDReference<Thing2D>, Thing2D> bottomOnlyObjects;
        private HashMap<ThingIDReference<Thing2D>, Thing2D> bothSidesObjects;

        public TexturableObjects() {
            this.topOnlyObjects = new HashMap<>();
            this.bottomOnlyObjects = new HashMap<>();
            this.bothSidesObjects = new HashMap<>();
            
        }

        /**
         * Adds a Thing2D to the specified side if it is not there already.
         * Adding to TOP or BOTTOM also adds it to BOTH.
         * @param t
         * @param side TOP, BOTTOM, BOTH, or NONE 
         */
        public void add(Thing2D t, ThickFace.SIDE_SEARCH_FLAG side) {
            if (null != t) {
                
                Thing2D root = t.get2DRoot();
                InParentID inParentID = new InParentID(t.getInParentID());
                // Entries are keyed by the in-parent ID plus the 2D root rather than by the
                // Thing2D itself, so a different Thing2D instance with the same in-parent ID under
                // the same root finds and replaces the same entry.
                ThingIDReference thingRef = new ThingIDReference<>(inParentID, root);
                switch (side) {
                    case TOP:
                        // Keys already present are left alone, so the first Thing2D stored for a
                        // reference stays as the value until that reference is removed.
                        if (!topOnlyObjects.containsKey(thingRef)) {
                            topOnlyObjects.put(thingRef, t);
                        }
                        if (!bothSidesObjects.containsKey(thingRef)) {
                            bothSidesObjects.put(thingRef, t);
                        }
                        return;
                    case BOTTOM:
                        if (!bottomOnlyObjects.containsKey(thingRef)) {
                            bottomOnlyObjects.put(thingRef, t);
                        }
                        if (!bothSidesObjects.containsKey(thingRef)) {
                            bothSidesObjects.put(thingRef, t);
                        }
                        return;
                    case BOTH:
                        if (!bothSidesObjects.containsKey(thingRef)) {
                            bothSidesObjects.put(thingRef, t);
                        }
                        return;
                    case NONE:
                        Logger.getInstance().addEntry("silly", "can't add to side none");
                        break;
                    default:
                        break;
                }
                // Reached only for NONE or an unlisted flag, because TOP, BOTTOM and BOTH all
                // return above; NONE therefore logs twice.
                Logger.getInstance().addEntry("error", "programmer missed a case!");
            }

        }

        /**
         * clears away the top, bottom and both-sides lists
         */
        public void clear() {
            topOnlyObjects.clear();
            bothSidesObjects.clear();
            bottomOnlyObjects.clear();
        }

        /**
         * Removes the Object from all side lists. If it can not be found it is
         * ignored.
         *
         * @param t - The thing to be removed
         */
        public void remove(Thing2D t) {
            // A Thing2D that was never added is ignored, since removing a missing key from a
            // HashMap does nothing.
            InParentID inParentID = new InParentID(t.getInParentID());
            ThingIDReference thingRef = new ThingIDReference<>(inParentID, t.get2DRoot());
            topOnlyObjects.remove(thingRef);
            bottomOnlyObjects.remove(thingRef);
            bothSidesObjects.remove(thingRef);
        }

        /**
         * Searches for texturable objects on this side. 
         *
         * @param side
         * @return whether there are any objects on the given side; false for NONE.
         */
        public boolean hasTexturableObject(ThickFace.SIDE_SEARCH_FLAG side) {
            switch (side) {
                case TOP:
                    return !topOnlyObjects.isEmpty();
                case BOTTOM:
                    return !bottomOnlyObjects.isEmpty();
                case BOTH:
                    return !bothSidesObjects.isEmpty();
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "programmer missed a case!");
                    return false;
            }
        }
        
        public ThickFace.SIDE_SEARCH_FLAG hasTexturableObject(Thing2D thing2D){
            InParentID inParentID = new InParentID(thing2D.getInParentID());
            // Checks run in the order top, bottom, both, so an object added as TOP reports TOP
            // even though it is also in the both-sides map; BOTH is reported only for objects
            // added with BOTH alone.
            ThingIDReference thingRef = new ThingIDReference<>(inParentID, thing2D.get2DRoot());
            //ie, where is a certain thing2D reference found
                if(topOnlyObjects.containsKey(thingRef)){
                    return ThickFace.SIDE_SEARCH_FLAG.TOP;
                } else if (bottomOnlyObjects.containsKey(thingRef)){
                    return ThickFace.SIDE_SEARCH_FLAG.BOTTOM;
                } else if (bothSidesObjects.containsKey(thingRef)){
                    return ThickFace.SIDE_SEARCH_FLAG.BOTH;
                }else {
                    return ThickFace.SIDE_SEARCH_FLAG.NONE;
                }
        }

        public boolean hasDrawnTexturableObject(LayerDrawOptions drawOptions, ThickFace.SIDE_SEARCH_FLAG side) {
            switch (side) {
                case TOP:
                    return topOnlyObjects.values().stream()
                            .anyMatch((texturableObject) -> texturableObject.isDrawn(drawOptions));
                case BOTTOM:
                    return bottomOnlyObjects.values().stream()
                            .anyMatch((texturableObject) -> texturableObject.isDrawn(drawOptions));
                case BOTH:
                    // Unlike the TOP and BOTTOM cases, which ask the object whether it is drawn,
                    // this case asks the draw options, with a null second argument.
                    return bothSidesObjects.values().stream()
                            .anyMatch((texturableObject) -> drawOptions.doDraw(texturableObject, null));
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "programmer missed a case!");
                    return false;
            }
        }
        
        /**
         * Looks for which SIDE_SEARCH_FLAG refers to the side of the thing2D,
         * removes it, and adds it to the other side if it was on TOP or BOTTOM.
         * @param thing2D 
         */
        public void flipSide(Thing2D thing2D){
            // The side must be read before remove, because remove clears the reference from every
            // map and the lookup would then always give NONE.
            ThickFace.SIDE_SEARCH_FLAG side = hasTexturableObject(thing2D);
            //remove the one found
            remove(thing2D);
            //add it to the other side
            if(side == ThickFace.SIDE_SEARCH_FLAG.TOP){
                add(thing2D, ThickFace.SIDE_SEARCH_FLAG.BOTTOM);
            }
            if(side == ThickFace.SIDE_SEARCH_FLAG.BOTTOM){
                add(thing2D, ThickFace.SIDE_SEARCH_FLAG.TOP);
            }
        }
        
        public void reAddTexturableObject(Thing2D thing2D){
            // Removing first makes the new side take effect, since add keeps an existing entry and
            // would otherwise leave the object on its old side.
            remove(thing2D);
            //add to the side the child is on
            ThickFace.SIDE_SEARCH_FLAG sideFlag = thing2D.isOnBottom() ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP;
            add(thing2D, sideFlag);
        }

        @Override
        public TexturableObjects clone() throws CloneNotSupportedException {
            TexturableObjects clone = (TexturableObjects) super.clone();
            clone.topOnlyObjects = new HashMap<>();
            // The entries are copied from the object being cloned; each map gets its own HashMap
            // while keys and values stay shared, so
            // later adds or removes on one copy do not show in the other.
            this.topOnlyObjects.entrySet().forEach((entry) -> {
                clone.topOnlyObjects.put(entry.getKey(), entry.getValue());
            });
            clone.bottomOnlyObjects = new HashMap<>();
            this.bottomOnlyObjects.entrySet().forEach((entry) -> {
                clone.bottomOnlyObjects.put(entry.getKey(), entry.getValue());
            });
            clone.bothSidesObjects = new HashMap<>();
            this.bothSidesObjects.entrySet().forEach((entry) -> {
                clone.bothSidesObjects.put(entry.getKey(), entry.getValue());
            });
            return clone;
        }

        @Override
        public void unClone(Object copy) {
            if (!(copy instanceof TexturableObjects)) {
                Logger.getInstance().addEntry("error", "Something went wrong with uncloning here!");
            } else {
                TexturableObjects texturableObjects = (TexturableObjects) copy;
                // The maps are taken over from the copy rather than copied, so this object and the
                // copy share them from now on.
                this.topOnlyObjects = texturableObjects.topOnlyObjects;
                this.bottomOnlyObjects = texturableObjects.bottomOnlyObjects;
                this.bothSidesObjects = texturableObjects.bothSidesObjects;
            }
        }

    }
            
}
