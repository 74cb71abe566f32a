/*
 * Describes a 2D view that projects a 3D thing, which is returned by getThing(), and supplies
 * default helpers built on its abstract getters. Snap points are lifted into 3D space and turned
 * into 2D snap points through a factory. Flattened bends change the thing's configuration, and
 * that configuration is stored back on the view. Images come from a per-visibility projected image
 * container, and pixel-to-inch scales are derived by fitting the model bounds into an image. The
 * parent, part and top-assembly lookups all yield empty when no thing is set.
 */
package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.ID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.ProjectedSnapPt;
import com.melrivel.things.snappoints.ProjectedViewSnapPtFactory;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public interface IsProjectedView {
    
    /**
     * A view counts as valid only when it has a projected thing; the default helpers below that
     * call getThing() depend on this.
     */
    public default boolean validate(){
        return (null != getThing());
    }
    
    public Optional<SnapPtComponent> getProjectedSnapPtComponent();

    public SolidsToNotDraw getSolidsToNotDraw(LayerDrawOptions ldo);

    /**
     * Lifts the snap point into the destination's frame and, for an assembly, converts that
     * location again into the assembly view with an as-is connection. The snap point ID is copied
     * before the " - SnapPt3D" suffix is added, so the suffix goes on the copy.
     */
    public default SnapPoint3D createSnapPoint3DFromSnapPt(IsSnapPt snapPt3D, Thing3D destinationThing){
        double[] location = snapPt3D.ascendPtTo(destinationThing);
        if ( destinationThing instanceof Assembly) {
            Assembly a = (Assembly) destinationThing;
            location = a.getCoordinateTransformerD().getLocationInAssemblyView(location, a, Connectable.CONNECTION_TYPE.AS_IS);
        }

        SnapPtID snapPtID = snapPt3D.getSnapPtID().copy();
        snapPtID.appendToSnapPtIdentifier(" - SnapPt3D");
        SnapPoint3D sp3D = new SnapPoint3D(location, snapPtID);
        return sp3D;
    }

    public Bounds3D get3DBounds(LayerDrawOptions ldo);

    public Bounds3D get3DBoundsOrientedToAssemblyView(LayerDrawOptions ldo);
    
    public Parser getProjectedViewParser();
    
    /**
     * Centre of the local boundary of this visibility's image container; falls back to the origin
     * {0,0} when there is no container.
     */
    public default double[] getCenterOfProjectedView(LayerDrawOptions ldo){
        return getProjectedImageContainer(ldo.visibility).map(Thing2D::getLocalBoundaryComponent)
                                                         .map(lbc -> lbc.getCenter(ldo))
                                                         .orElse(new double[] {0d,0d});
    }
    
    public Plane2D makePlane2D();
    
    public Plane2D makeProjectionPlane(Visibility projectionVisibility);
    
    
    /**
     * Delegates to the factory, which receives this view and so reads its snap point component,
     * bounds and ID hooks.
     */
    public default List<SnapPoint2D> calcSnapPt2Ds(LayerDrawOptions ldo) {
        return ProjectedViewSnapPtFactory.createProjectedSnapPt2Ds(this, ldo);
    }
    
    public void updateProjectedSnapPtID(ProjectedSnapPt sp, Visibility visibility);

    /**
     * Empty when the view has no snap point component; otherwise the component's calculator builds
     * the bounding snap point and its result is passed through.
     */
    public default Optional<SnapPoint2D> makeBoundingProjectedSnapPt(double[] location, String indicator) {            
        return getSnapPtComponent().map(SnapPtComponent::getSnapPtCalculator)
                                   .map(spCalc -> spCalc.makeBoundingSnapPt(location, indicator))
                                   .orElse(Optional.empty());
    }
    
    public Optional<SnapPtComponent> getSnapPtComponent();
    
    public double[] getUpDir(Visibility visibilitySharedWithThing);
    public double[] getNormal(Visibility visibilitySharedWithThing);
    public Thing3D getThing();
    
    /**
     * Order matters here. The old configuration is captured before FlattenVisitor changes the
     * thing, and the new one is captured after. The new configuration is stored on the view, and
     * the thing is then asked to move from the old configuration to the current one. Without a
     * thing, nothing happens.
     */
    public default void updateConfiguration(LayerDrawOptions ldo){
        Thing3D projectedThing = getThing();
        if ( null == projectedThing ) return;
        
        ThingConfiguration oldViewConfig = projectedThing.createConfiguration(getSolidsToNotDraw(ldo));
        FlattenVisitor.performOn(projectedThing, getFlatBendIds());
        
        SolidsToNotDraw solidsToNotDraw = getSolidsToNotDraw(ldo);
        setThingConfiguration(projectedThing.createConfiguration(solidsToNotDraw));
        
        projectedThing.updateConfiguration(oldViewConfig, solidsToNotDraw);
        
    }
    public void setThingConfiguration(ThingConfiguration thingConfig);
    
    public Rectangle2D.Double getModelBounds(LayerDrawOptions ldo);
    
    /**
     * Picks the scale at which the model fills the image along its limiting axis. extraWidth is
     * added to both the width and the height. Example: an 800x400 image has a ratio of 2, and 10x2
     * model bounds have a ratio of 5. Since 5 > 2 the width limits, giving 800/10 = 80 pixels per
     * inch, and the height then uses 2*80 = 160 of the 400 pixels.
     */
    public default double getImagePixelToInch(LayerDrawOptions ldo, double extraWidth, double imageWidth, double imageHeight){            
            double canvasRatio = imageWidth/imageHeight;

            Rectangle2D.Double bounds = getModelBounds(ldo);
            double modelWidth = Math.abs(bounds.width + extraWidth);
            double modelHeight = Math.abs(bounds.height + extraWidth);
            double modelRatio = modelWidth /modelHeight;

            double pixelToInch;
            // Within Constants.eps, equal ratios fall to the height branch.
            if ( ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps )){
                pixelToInch = imageWidth/modelWidth;
            } else {
                pixelToInch = imageHeight/modelHeight;
            }
            return pixelToInch;
    }     
    
    /**
     * Uses the previous image's pixel size when there is one. With no previous image it returns a
     * fixed 72 pixels per inch.
     */
    public default double calcImagePixelToInch(LayerDrawOptions ldo, BufferedImage oldImage, double extraWidth){
        if (oldImage != null) {
            int w = oldImage.getWidth();
            int h = oldImage.getHeight();
            return getImagePixelToInch(ldo, extraWidth, w, h);
                
        } else {
            return 72.0d;
        }        
    }
    
    public ThingConfiguration getThingConfiguration();

    /**
     * Creates a feature marking the given bend as flat (IS_FLAT, true) on this view's thing.
     */
    public default ThingFeature createFlatBendFeature(ID bendID) {
        ThingFeature flat = new ThingFeature(bendID, getThing(), ThingFeature.THING_FEATURE_TYPE.IS_FLAT, true);
        return flat;
    }
    
    public void setBaseImage(Optional<BufferedImage> image, DesignerImageCacheKey cacheKey, double pixelToInchScale, Visibility visibility);
    
    public void setAdjustedImage(Optional<BufferedImage> image, DesignerImageCacheKey cacheKey, double pixelToInchScale, Visibility visibility);
    
    public void updateSnapPtDependentChildren(LayerDrawOptions ldo);

    public Optional<SnapPtFootprint> getSnapPtFootprint();
    
    /**
     * When the thing is itself an assembly, that assembly is returned instead of its parent.
     */
    public default Optional<Assembly> getParentAssembly(){
        Thing3D thing = getThing();
        if ( null == thing ) return Optional.empty();
        if ( thing instanceof Assembly ) return Optional.of((Assembly) thing);
        
        return thing.getParentAssembly();
    }
    
    /**
     * As with assemblies, a thing that is itself a Part is returned directly.
     */
    public default Optional<Part> getParentPart(){
        Thing3D thing = getThing();
        if ( null == thing ) return Optional.empty();
        if ( thing instanceof Part ) return Optional.of((Part) thing);
        
        return thing.getParentPart();
    }
    
    public ThickFace getContainingFace();
    
    public default Optional<Assembly> getTopAssembly(){
        Thing3D thing = getThing();
        if ( null == thing ) return Optional.empty();
        return thing.getTopAssembly();
    }
    
    public void fixDanglingThings(LayerDrawOptions ldo);

    public ThingPlanarFace getContainingPlanarFace();
    
    public void setBounds(double width, double height);

    public Optional<Thing3DProjectedImageContainer> getProjectedImageContainer(Visibility sharedWithThing);
    
    /**
     * Empty when this visibility has no image container, and also when the container has no base
     * image.
     */
    public default Optional<BufferedImage> getBaseImage(Visibility visibility){
        Optional<Thing3DProjectedImageContainer> oImageContainer = getProjectedImageContainer(visibility);
        if (!oImageContainer.isPresent() ) return Optional.empty();
        
        return oImageContainer.get().getBaseImage();
    }
    
    public default Optional<BufferedImage> getAdjustedImage(Visibility visibility){
        Optional<Thing3DProjectedImageContainer> oImageContainer = getProjectedImageContainer(visibility);
        if (!oImageContainer.isPresent() ) return Optional.empty();
        
        return oImageContainer.get().getAdjustedImage();
    }

    /**
     * Pushes the view's stored configuration onto the thing only when the thing's current
     * configuration differs from it, so repeated calls with no change do nothing.
     */
    public default void updateThingConfiguration(SolidsToNotDraw solidsToNotDraw) {
        Thing3D thing = getThing();
        
        ThingConfiguration currentConfig = thing.createConfiguration(solidsToNotDraw);
        ThingConfiguration viewConfig = getThingConfiguration();
        if ( !currentConfig.equals(viewConfig)){
            thing.updateConfiguration(viewConfig, solidsToNotDraw);
        } 
    }
    
    /**
     * String form of the flat bend IDs, as updateConfiguration passes them to FlattenVisitor.
     */
    public default Collection<String> getFlatBendIds(){
        return getFlatBends().stream()
                  .map(ID::getIdStr)
                  .collect(Collectors.toList());
    }
    
    public Collection<ID> getFlatBends();
    
    /**
     * Defaults to a new empty set on each call, so a view reports no bent bends unless it
     * overrides this.
     */
    public default Set<ID> getBentBends(){
        return new HashSet<ID>();
    }
    
    public void clearFlatBends();
    
    public void setFlatBends(Collection<ID> idsToFlat);
    
    public void removeFlatBend(ID idToRemove);

    public void invalidateComponents();
    
    public Value getWidth();
    public Value getHeight();
}
