/*
 * Supplies a 2D thing's local bounding rectangles, bound lists, centre points and a 3D
 * axis-aligned box. Each is computed on first request, by a replaceable local boundary calculator
 * or from the local polygon, and then cached in an int-keyed map. Most keys are the draw options'
 * image cache hash code, so each distinct set of options gets its own entry; the box is keyed by
 * depth instead. getRect, getBounds and getCenter without options build the thing's default layer
 * options and delegate to the options form. With no thing, the getters return placeholders: a unit
 * rectangle at the origin, an empty list, the origin point or an empty box.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.DefaultLocalBoundaryCalculator;
import com.melrivel.things.thing2d.components.calculators.local.ILocalBoundaryCalculator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.drawOptions.DrawOptionsFactory;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class LocalBoundaryComponent2D extends AbstractBoundaryComponent2D
{
    /**
     * Computes the rect, surrounding rect and bounds; built from the thing in the constructor and
     * replaceable through the setter, which leaves entries already cached in place.
     */
    private ILocalBoundaryCalculator localBoundaryCalculator;

    public LocalBoundaryComponent2D(Thing2D thing)
    {
        super(thing);
        localBoundaryCalculator = new DefaultLocalBoundaryCalculator(thing);
    }

    /**
     * Uses the thing's default layer options, so the result shares a cache entry with
     * getRect(options) called with options whose image cache hash code is equal.
     */
    public Rectangle2D.Double getRect()
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);

        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        return getRect(drawOptions);
    }

    /**
     * Computes the rectangle for these options and stores it under key, replacing any entry
     * already there.
     */
    private void addToRectMap(Thing2D thing,int key,IDrawOptions drawOptions)
    {
        rectMap.put(key,localBoundaryCalculator.getRect(drawOptions));
    }


    // for using a layer draw options
    public Rectangle2D.Double getRect(IDrawOptions drawOptions)
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);
        
        if(null == drawOptions)
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        
        // Options with equal image cache hash codes share one cached rectangle, so repeated calls
        // with the same options compute it only once.
        int key = drawOptions.createImageCacheHashCode();

        if(!rectMap.containsKey(key))
            addToRectMap(thingRef,key,drawOptions);

        // Returns the stored rectangle object itself, so a caller that edits it changes what later
        // calls return.
        return rectMap.get(key);
    }

    public Rectangle2D.Double getSurroundingRect()
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);
        
        // The surrounding rectangle is measured against the containing face; with no face the unit
        // placeholder is returned and nothing is cached.
        ThickFace face = thingRef.getContainingFace();

        if(null == face)
            return new Rectangle2D.Double(0,0,1,1);

        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);

        // Offsets the options key by a fixed string hash so the surrounding rectangle is stored
        // apart from the plain rectangle for the same options in the shared map.
        int key = drawOptions.createImageCacheHashCode() + "Surrounding Rect".hashCode();

        if(!rectMap.containsKey(key))
            rectMap.put(key,localBoundaryCalculator.getSurroundingRect(face));

        return rectMap.get(key);
    }

    public List<double[]> getBounds()
    {
        if(thingRef == null)
            return new ArrayList<>();
        
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        // Marks the default options with the thing's side before keying, so bounds for a thing on
        // the bottom get a key that reflects that side.
        drawOptions.setShowingBottom(thingRef.isOnBottom());
        return getBounds(drawOptions);
    }

    public List<double[]> getBounds(IDrawOptions drawOptions)
    {
        if(thingRef == null)
            return new ArrayList<>();

        if(null == drawOptions)
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);

        int key = drawOptions.createImageCacheHashCode();

        if(!boundMap.containsKey(key))
        {
            // The calculator's bounds take no options; the options only choose the cache slot the
            // result is stored in.
            boundMap.put(key,localBoundaryCalculator.getBounds());
        }

        return boundMap.get(key);
    }

    /**
     * Constructs the bounding box using the local polygon and the depth (the Depth property,
     * or the metal thickness for cutouts).
     * @return the cached AxisAlignedBoundingBox for the current depth
     */
    public AxisAlignedBoundingBox getAxisAlignedBox() 
    {
        if(thingRef == null)
            return new AxisAlignedBoundingBox();

        // A thing with no depth gets 0.0, a flat box; e.g. a Depth property of 2.5 gives key
        // Double.hashCode(2.5), and later calls at that depth reuse the same box.
        double depth = getDepth().orElse(0.0);
        int key = Double.hashCode(depth);

        if(!axisAlignedBoundMap.containsKey(key))
        {
            axisAlignedBoundMap.put(key,calcAxisAlignedBox(depth));
        }

        return axisAlignedBoundMap.get(key);
    }

    private AxisAlignedBoundingBox calcAxisAlignedBox(double depth)
    {
        // The box takes its extent from the local polygon; only the maximum z is then set to the
        // depth.
        Polygon poly = thingRef.getLocalGeometryComponent().getPolygon();
        AxisAlignedBoundingBox box = new AxisAlignedBoundingBox(poly);
        box.getMax().setZ(new Value(depth, new Parser()));
        return box;
    } 

    /**
     * Depth comes from the Depth property first, then the metal thickness if the thing is a
     * cutout, and is otherwise empty.
     */
    private Optional<Double> getDepth()
    {
        Optional<Double> opDepth = thingRef.getProperties().getValueFor("Depth", Double.class);
        
        if(opDepth.isPresent())
        {
            return opDepth;
        }

        if(thingRef.getType() == PathType.CUTOUT)
        {
            return Optional.of(thingRef.getMetalThickness());
        }

        return Optional.empty();
    }

    public double[] getCenter()
    {
        if(thingRef == null)
            return new double[] {0,0};

        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        return getCenter(drawOptions);
    }

    public double[] getCenter(LayerDrawOptions drawOptions)
    {
        if(thingRef == null)
            return new double[] {0,0};
        
        if(null == drawOptions)
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        
        int key = drawOptions.createImageCacheHashCode();
        
        // Uses the calculator's rect directly rather than the rectMap entry; e.g. a rect at (2,4)
        // sized 6 by 2 gives the centre (5,5).
        if(!centerMap.containsKey(key))
        {
            Rectangle2D.Double r = localBoundaryCalculator.getRect(drawOptions);
            double[] center = new double[] 
            {
                r.getCenterX(),r.getCenterY()
            };
            
            centerMap.put(key,center);
        } 

        return centerMap.get(key);
    }

    public boolean hasEmptyRect()
    {
        Rectangle2D r = getRect();

        // Counts as empty only when both width and height are zero or below; a 0 by 5 rect is not
        // empty here.
        boolean empty = ((r.getWidth() <= 0) && (r.getHeight() <= 0));

        return empty;
    }

    public Rectangle2D getBorder()
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);
        
        Value x = thingRef.getX();
        Value y = thingRef.getY();
        Value w = thingRef.getWidth();
        Value h = thingRef.getHeight();

        // All four of position and size must pass Value.validate; otherwise an error entry is
        // logged and the unit placeholder is returned.
        if( Value.validate(x) && Value.validate(y) && Value.validate(w) && Value.validate(h) )
            return new Rectangle2D.Double(x.getVal(),y.getVal(),w.getVal(),h.getVal());

        Logger.getInstance().addEntry("error", "Invalid bounding parameters");
        return new Rectangle2D.Double(0,0,1,1);
    }

    public Rectangle2D getAbsolutelyOrientedRect()
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);
        
        // Takes the bounding box of the transformed rectangle, so a rotation enlarges it; e.g. a 2
        // by 2 square turned 45 degrees gives bounds about 2.83 on each side.
        return thingRef.getOrientationTransform().createTransformedShape(getRect()).getBounds2D();
    }

    // for using a layer draw options
    public Rectangle2D getAbsolutelyOrientedRect(LayerDrawOptions drawOptions)
    {
        if(thingRef == null)
            return new Rectangle2D.Double(0,0,1,1);

        // Same as the no-argument form, but transforms the rectangle cached for the given options.
        return thingRef.getOrientationTransform().createTransformedShape(getRect(drawOptions)).getBounds2D();
    }

    public void setLocalBoundaryCalculator(ILocalBoundaryCalculator localBoundaryCalculator)
    {
        this.localBoundaryCalculator = localBoundaryCalculator;
    }

}
