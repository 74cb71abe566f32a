/*
 * A placeholder footprint marker that draws as a small cross. While it is placed in a face, it
 * carries a red 3D marker made of a sphere and four cones. The footprint remembers its parent
 * Thing2D by in-parent ID under the parent's 2D root, and can attach itself to that root at the
 * parent's placement. Placement hooks build the marker solid and connect it to the containing face
 * at the footprint's origin. Removal disconnects the solid and drops it. The footprint is never
 * exportable, is skipped by empty-area checks and is not drawn under a flat-pattern root.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.things.Face;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.Cone;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.PlaceholderFootprintLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.PlaceholderFootprintRelativeAreaCalculator;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PlaceholderFootprint extends Footprint {
    
    /**
     * Also the fallback marker size when no metal is set. Example: 0.1875 gives a radius of
     * 0.09375 for the 2D bounds and cross.
     */
    public static double PLACEHOLDER_DIAMETER = .1875;
    public static double PLACEHOLDER_HEIGHT = .25;
    
    /**
     * Resolved lazily through an ID and root, so the parent may not be present when it is
     * dereferenced.
     */
    private final ThingIDReference<Thing2D> parent;
    /**
     * Null until a placement hook creates it, and null again after removal from a face.
     */
    private CompositeSolid placeholderSolid;
        
    /**
     * The footprint takes the parent's part number and parser, and is always a PROFILE path.
     */
    public PlaceholderFootprint(Thing2D parent){
        super(parent.partnumber());
        InParentID newInParentID = new InParentID(parent.getInParentID());

        this.parent = new ThingIDReference<>(newInParentID, parent.get2DRoot());

        setParser(parent.getParser(), false);
        setType(PathType.PROFILE);
    }

    @Override
    protected void initComponents(){
        super.initComponents();

        // Replaces the area calculators set by the superclass, which is why super.initComponents()
        // must run first.
        localGeometryComponent.setLocalAreaCalculator(new PlaceholderFootprintLocalAreaCalculator(this));
        relativeGeometryComponent.setRelativeAreaCalculator(new PlaceholderFootprintRelativeAreaCalculator(this));
    }

    /**
     * Does nothing unless the reference's parent thing resolves and is a Thing2D.
     */
    public void attachToRoot() {
        parent.getParentThing()
                .ifPresent(rootThing -> {
                    if (rootThing instanceof Thing2D) {
                        attachToRoot(rootThing);
                    }
                });
    }
    
    private void attachToRoot(Thing rootThing) {
        Thing2D root2D = ((Thing2D) rootThing);

        // The new attachment copies the parent's location, CCW rotation and side, and is marked
        // derived. If the parent reference does not resolve, no attachment is made.
        parent.getRef().ifPresent(p -> {
            Attachment2D parentA = p.getAttach2D();
            double[] loc = parentA.getDLocation();
            double rot = parentA.getDRotCCW();
            Attachment2D attachment = new Attachment2D(root2D, this, loc[0], loc[1], rot, getParser());
            attachment.setOnSameSide(parentA.isOnSameSide());
            attachment.setDerived(true);
        });
    }
    
    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Stroke width is the pixel width of the last draw strategy, converted to inches, or 2
        // pixels when there are no strategies. Red is used unless it is too close to the metal
        // colour, in which case black is used. The colour and stroke are restored before
        // super.draw so that the parent drawing is not affected.
        if(!isDrawn(drawAction.getDrawOptions())) return;
        
        Graphics2D g = drawAction.getGraphics();
        
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

        Stroke oldStroke = g.getStroke();
        DisplayManager displayManager = displayStrategy.getDisplayManager();
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double lineThickness = 2d;
        for(Thing2DDrawStrategy drawStrategy : displayManager.getThing2DDrawStrategies()) {
            lineThickness = drawStrategy.getPixelWidth();
        }
        g.setStroke(new BasicStroke((float)(resolutionManager.fromPixelsToInches(lineThickness))));
        
        Color oldC = g.getColor();
        DisplayColorManager colorManager = displayManager.getDisplayColorManager();
        if (ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(Color.RED), ColorSwingInterop.convert(colorManager.getMetalColor()))) {
            g.setColor(Color.RED);
        } else {
            g.setColor(Color.BLACK);
        }
        g.draw(getGeneralPath());
        g.setColor(oldC);

        g.setStroke(oldStroke);

        super.draw(drawAction);
    }
    
    @Override
    public boolean isExportable() {
        return false;
    }
    
    /**
     * The solid must exist before it can be connected, so it is built first and the superclass
     * hook runs last.
     */
    @Override
    public void doOnPlacementInFace() {
        createPlaceholderSolid();
        connectToFace(placeholderSolid);
        super.doOnPlacementInFace();
    }
    
    @Override
    public void doOnPlacementInPlanarFace() {
        createPlaceholderSolid();
        connectToPlanarFace(placeholderSolid);
        super.doOnPlacementInPlanarFace();
    }
   
    /**
     * The superclass handles removal first; the face connection is dropped only if a face was
     * passed. The solid is cleared in either case.
     */
    @Override
    public void onRemovalFromFace(ThickFace face) {
        super.onRemovalFromFace(face);
        if(null != face) {
            face.removeChildConnectionToThing3D(placeholderSolid);
        }
        clearPlaceholderSolid();
    }
    
    private void clearPlaceholderSolid() {
        placeholderSolid = null;
    }
    
    /**
     * Any earlier solid is detached first through the no-argument removal hook. The sphere is
     * always added. The four cones follow, with the first unrotated and the others rotated by 90,
     * 180 and 270 about the x direction. A BadFormulaException is logged, and the solid is left
     * with whatever parts were added before it.
     */
    protected void createPlaceholderSolid() {
        if (null != placeholderSolid) {
            onRemovalFromFace();
        }
        Parser parser = getParser();
        placeholderSolid = new CompositeSolid( getPartnumber() + " - Solid", parser);

        placeholderSolid.addSolid(getSphereSolid());

        try {
            double[] normal = {1.0,0.0,0.0};
            placeholderSolid.addSolid(getConeSolid(1));
            placeholderSolid.addSolid(getConeSolid(2), new Rotation3D(90.0, normal));
            placeholderSolid.addSolid(getConeSolid(3), new Rotation3D(180.0, normal));
            placeholderSolid.addSolid(getConeSolid(4), new Rotation3D(270.0, normal));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "Can't make Placeholder solids");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }

    /**
     * Does nothing without a thick face. The connection is transient and is placed at the
     * footprint origin in root 2D coordinates, offset in z by half the metal thickness: +0.03 on
     * the bottom side for 0.06 thick metal, and -0.03 otherwise.
     */
    private void connectToFace(CompositeSolid placeholderSolid) {
        ThickFace face = getContainingFace();
        if(null == face) {
            return;
        }
        AbsolutePlace ap = new AbsolutePlace(face, placeholderSolid);
        ap.setTransientConnection(true);

        double[] loc = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
        double metalThickness = face.getMetal().getThickness();
        double z = isOnBottom() ? metalThickness / 2 : -metalThickness / 2;
        Translation3D trans = new Translation3D(loc[0], loc[1], z);
        ap.addTransform(trans, getParser());
    }
    
    /**
     * Same as the thick face case, but with no thickness the marker sits at z = 0.
     */
    private void connectToPlanarFace(CompositeSolid placeholderSolid) {
        Face face = getContainingPlanarFace();
        if(null == face) {
            return;
        }
        
        AbsolutePlace ap = new AbsolutePlace(face.getThing(), placeholderSolid);
        ap.setTransientConnection(true);
        
        double[] loc = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
        Translation3D trans = new Translation3D(loc[0], loc[1], 0);
        ap.addTransform(trans, getParser());
    }
    
    /**
     * Size is three times the metal thickness, or three times PLACEHOLDER_DIAMETER without metal,
     * which is 0.5625.
     */
    private Sphere getSphereSolid() {
        String solidVBOID = "Sphere for PEM: " + getPartnumber();
        MetalInfo metal = getMetal();
        double diameter = (metal == null)? PLACEHOLDER_DIAMETER : metal.getThickness();
        Sphere sphere = new Sphere(solidVBOID, new Value(diameter*3, getParser()));
        sphere.getColorComponent().setUseOverrideColorForFill(true);
        sphere.getColorComponent().setColorOverride(Color.RED);
        sphere.setID(sphere.getName() + " ID: " + getID());
        sphere.setInParentID(sphere.getName() + " ID: " + getInParentID());
        sphere.setSolidsVBOID(solidVBOID);
        sphere.setDisplayName(getDisplayName() + " Sphere");
        return sphere;
     }
    
    /**
     * Cone values are 4x and 3x the metal thickness; without metal this gives 0.75 and 0.5625.
     * Every cone shares one VBO ID, and the cone number is appended only to the name.
     */
    private Cone getConeSolid(int coneNumber) throws BadFormulaException {
        String solidVBOID = "Cone for PEM: " + getPartnumber();
        MetalInfo metal = getMetal();
        double diameter = (metal == null)? PLACEHOLDER_DIAMETER : metal.getThickness();
        Cone cone = new Cone(solidVBOID + " " + coneNumber,diameter * 4, diameter * 3,getParser());
        cone.getColorComponent().setUseOverrideColorForFill(true);
        cone.getColorComponent().setColorOverride(Color.RED);
        cone.setID(cone.getName() + " ID: " + getID());
        cone.setInParentID(cone.getName() + " ID: " + getInParentID());
        cone.setSolidsVBOID(solidVBOID);
        cone.setDisplayName(getDisplayName() + " Cone " + coneNumber);

        return cone;
     }
        
    /**
     * An axis-aligned square of side PLACEHOLDER_DIAMETER centred on the origin, which is
     * independent of the metal used for the 3D marker.
     */
    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList();
        double radius = PLACEHOLDER_DIAMETER / 2;
        bounds.add(new double[]{-radius,-radius});
        bounds.add(new double[]{radius,-radius});
        bounds.add(new double[]{radius,radius});
        bounds.add(new double[]{-radius,radius});
        return bounds;
    }

    @Override
    public Path2D.Double getGeneralPath() {
        double radius = PLACEHOLDER_DIAMETER / 2;
        Path2D.Double path = new Path2D.Double();
        path.moveTo(-radius,0);
        path.lineTo(radius, 0);
        path.moveTo(0,-radius);
        path.lineTo(0, radius);
        return path;
    }
    
    /**
     * The cross's bounding box matches the square from createBounds.
     */
    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return getGeneralPath().getBounds2D();
    }
     
    @Override
    public boolean isValidForEmptyAreaCheck() {
        return false;
    }

    /**
     * False when the argument is null; otherwise matches on the ID string alone, without resolving
     * the reference.
     */
    public boolean hasParentThing(Thing2D thingToCheck) {
        if(null == thingToCheck || parent == null) return false;
        return parent.getIdStr().equals(thingToCheck.getID());
    }
    
    public Optional<Thing2D> getParentThing() {
        return parent.getRef();
    }
    
    @Override
    public boolean isSubassembly() {
        return false;
    }
    
    @Override
    public boolean validParentForDraw() {
        if(getRootThing2D() instanceof FlatpatternThing2D) {
            return false;
        }
        return super.validParentForDraw();
    }
}
