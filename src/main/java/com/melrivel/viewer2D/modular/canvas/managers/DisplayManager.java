/*
 * Bundles what a 2D view needs to draw: a resolution manager, color managers, a list of draw
 * strategies and a cache for the snap-point marker. Copies share the resolution manager and the
 * strategy objects, but get their own color managers, strategy list and an empty cache.
 * setPaintForThing2D lets each thing's path type set the paint on a Graphics2D and hands back the
 * previous paint for restoring.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayManager {
    private DisplayResolutionManager displayResolution;
    private final List<Thing2DDrawStrategy> thing2DDrawStrategies;
    private DisplayColorManager displayColorManager;
    private FeatureColorManager featureColorManager;
    /**
     * Keyed by pixels per inch. It holds at most one entry, because it is cleared on every miss.
     */
    private Map<Double, Shape> snapPointShapesCache;

    public DisplayManager() {
        // Starts with a FixedDisplayResolution built with 72 and no color managers until they are
        // set.
        this.displayResolution = new FixedDisplayResolution(72);
        this.displayColorManager = null;
        this.featureColorManager = null;
        this.thing2DDrawStrategies = new ArrayList<Thing2DDrawStrategy>();
        this.snapPointShapesCache = new HashMap<Double, Shape>();
    }

    /**
     * Both color managers of other must be non-null, because each is duplicated through copy.
     */
    public DisplayManager(DisplayManager other) {
        this.displayResolution = other.displayResolution;
        this.displayColorManager = other.displayColorManager.copy();
        this.featureColorManager = other.featureColorManager.copy();
        this.thing2DDrawStrategies = new ArrayList<Thing2DDrawStrategy>(other.thing2DDrawStrategies);
        this.snapPointShapesCache = new HashMap<Double, Shape>();
    }

    public DisplayManager copy() {
        return new DisplayManager(this);
    }

    /**
     * The marker is a circle centered on the origin. Its radius is Constants.SnapToInPixels
     * converted to inches at the current resolution, so its pixel size stays fixed while its inch
     * size follows the resolution.
     */
    public Shape getShapeForSnapPoint(){
        Double res = getDisplayResolution().getPixelsPerInch();

        if(snapPointShapesCache.containsKey(res)){
            return snapPointShapesCache.get(res);
        }

        // If we got to this point, there must have been a resolution change; erase the cache and start over.
        snapPointShapesCache.clear();

        double r = getDisplayResolution().fromPixelsToInches(Constants.SnapToInPixels);
        Shape shape = new Ellipse2D.Double(-r, -r, 2*r, 2*r);
        snapPointShapesCache.put(res, shape);

        return shape;
    }


    /**
     * Ignores null and any strategy already in the list, compared by equals.
     */
    public void addThing2DDrawStrategy(Thing2DDrawStrategy drawStrategy) {
        if (drawStrategy != null && !this.thing2DDrawStrategies.contains(drawStrategy)) {
            this.thing2DDrawStrategies.add(drawStrategy);
        }
    }

    public List<Thing2DDrawStrategy> getThing2DDrawStrategies() {
        return thing2DDrawStrategies;
    }

    public DisplayResolutionManager getDisplayResolution() {
        return displayResolution;
    }

    public void setDisplayResolution(DisplayResolutionManager displayResolution) {
        this.displayResolution = displayResolution;
    }

    public DisplayColorManager getDisplayColorManager() {
        return displayColorManager;
    }

    public void setDisplayColorManager(DisplayColorManager displayColorManager) {
        this.displayColorManager = displayColorManager;
    }

    public FeatureColorManager getFeatureColorManager() {
        return featureColorManager;
    }

    public void setFeatureColorManager(FeatureColorManager featureColorManager) {
        this.featureColorManager = featureColorManager;
    }

    public void clearDrawStrategies() {
        this.thing2DDrawStrategies.clear();
    }

    /**
     * Returns the paint held before the path type changed it, so the caller can restore it. For an
     * untyped thing, the call is logged, g is left unchanged and magenta is returned.
     */
    public Paint setPaintForThing2D(Graphics2D g, Thing2D thing2D) {
        PathType pathType = thing2D.getType();
        if (pathType == null) {
            Logger.getInstance().addEntry("minor", "tried to get paint of non-typed thing2D");
            return Color.magenta;
        }

        Paint oldPaint = g.getPaint();
        pathType.setPaint(thing2D, g, this);
        return oldPaint;
    }
}
