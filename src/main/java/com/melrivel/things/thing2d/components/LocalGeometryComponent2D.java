/*
 * Builds and caches a 2D thing's local geometry: its general paths, composite path, area and
 * polygons. Each is created on first request from the observed thing. Paths and polygons stay
 * cached until doRegen drops them. Cache keys are HashCodeBuilder hashes of a fixed label plus
 * what changes the result: the allowed path types, the parent's ID, the draw options or the
 * bottom-side flag. The area also drives intersection, containment and emptiness tests against
 * other things, which run their boolean operations on a copy of the other thing's area.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.space.Polygon;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.DefaultLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.local.DefaultLocalPolygonCalculator;
import com.melrivel.things.thing2d.components.calculators.local.ILocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.local.ILocalPolygonCalculator;
import com.melrivel.things.thing2d.components.modifiers.local.ILocalGeometryModifier;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class LocalGeometryComponent2D extends AbstractGeometryComponent2D implements ILocalGeometryComponent2D
{
    private ILocalAreaCalculator localAreaCalculator;
    private ILocalGeometryModifier localGeometryModifier;
    private ILocalPolygonCalculator localPolygonCalculator;
    /**
     * Used by the no-argument getGeneralPath; the wildcard lets the setter accept a function for
     * any Thing2D subtype.
     */
    private Function<? extends Thing2D,Path2D.Double> localGeneralPathCalculator;

    /**
     * A single cached path whatever creator produced it: the first creator passed in wins until
     * doRegen.
     */
    private Path2D.Double generalPath = null;

    /**
     * Keyed by a hash of the allowable path type list.
     */
    private final Map<Integer,Path2D.Double> fullGeneralPathMap = new HashMap<>();

    private final Map<Integer,Polygon> polygonMap = new HashMap<>();

    /**
     * Disposed and dropped on regen; callers only ever receive detached copies.
     */
    private CompositePath compositePath = null;

    public LocalGeometryComponent2D(Thing2D thing)
    {
        super(thing);
        localAreaCalculator = new DefaultLocalAreaCalculator(thing);
        localPolygonCalculator = new DefaultLocalPolygonCalculator(thing);
    }

    @Override
    public void doRegen()
    {
        // Clears the inherited caches first, then the local ones; the composite path is disposed
        // before its reference is dropped.
        super.doRegen();
        generalPath = null;
        fullGeneralPathMap.clear();
        polygonMap.clear();
        if(null != compositePath)
            compositePath.dispose();
        compositePath = null;
    }

    public <T extends Thing2D> Path2D.Double getGeneralPath(Function<T,Path2D.Double> generalPathCreator)
    {
        if(!thingRef.observerExists())
            return new Path2D.Double();

        // The cast is unchecked, so T must match the observed thing's actual class.
        T thing = (T) thingRef.getObserver().get();

        if(null == generalPath)
            generalPath = generalPathCreator.apply(thing);

        // Returns a copy so callers can edit the path without altering the cached one.
        return new Path2D.Double(generalPath);
    }

    public <T extends Thing2D> Path2D.Double getFullGeneralPath(List<PathType> allowablePaths)
    {
        if(!thingRef.observerExists())
            return new Path2D.Double();

        T thing = (T) thingRef.getObserver().get();

        HashCodeBuilder builder = new HashCodeBuilder();
        // Order matters: [A, B] and [B, A] hash to different keys and are cached separately.
        allowablePaths.forEach(builder::append);
        int key = builder.toHashCode();

        if(!fullGeneralPathMap.containsKey(key))
            fullGeneralPathMap.put(key,GeneralPathCreator.createFor(thing,allowablePaths));

        // Unlike getGeneralPath, returns the cached path object itself.
        return fullGeneralPathMap.get(key);
    }

    public <T extends Thing2D> CompositePath getCompositePath(Function<T,CompositePath> compositPathCreator)
    {
        if(!thingRef.observerExists())
            return new CompositePath();

        T thing = (T) thingRef.getObserver().get();

        if(null == compositePath)
            compositePath = compositPathCreator.apply(thing);

        // hand out a copy that is detached from the parser
        CompositePath path = compositePath.copyWithAttach2D();

        path.removeFromParser();

        return path;
    }

    private Area getArea()
    {
        if(!thingRef.observerExists())
            return new Area();

        Thing2D thing = thingRef.getObserver().get();

        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append("Local Area".hashCode());
        // The parent ID's hash is appended only when there is a parent, so the same thing under a
        // different parent uses a separate entry.
        Thing2DInterrogator.getParent2D(thing).map(Thing::getID).map(String::hashCode).ifPresent(builder::append);

        int key = builder.toHashCode();
        
        if(!areaMap.containsKey(key))
            areaMap.put(key,localAreaCalculator.makeArea());

        return areaMap.get(key);
    }

    public Area getArea(IDrawOptions drawOptions)
    {
        if(!thingRef.observerExists())
            return new Area();

        Thing2D thing = thingRef.getObserver().get();

        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append("Local Area".hashCode());

        Thing2DInterrogator.getParent2D(thing).map(Thing::getID).map(String::hashCode).ifPresent(builder::append);

        // The options' cache key is part of the key, as in the boundary component, so each set of
        // options gets its own cached area.
        builder.append(null == drawOptions ? null : drawOptions.createImageCacheHashCode());

        int key = builder.toHashCode();

        // Null options are allowed and passed on to the calculator unchanged.
        if(!areaMap.containsKey(key))
            areaMap.put(key,localAreaCalculator.makeArea(drawOptions));

        // Returns the cached area itself; callers needing to modify it use getAreaCopy.
        return areaMap.get(key);
    }

    @Override
    public Area getAreaCopy()
    {
        // A copy, so boolean operations on the result leave the cached area intact.
        return new Area(getArea());
    }

    @Override
    public Area getAreaCopy(IDrawOptions drawOptions)
    {
        return new Area(getArea(drawOptions));
    }

    public boolean hasEmptyArea()
    {
        if(!thingRef.observerExists())
            return true;

        Thing2D thing = thingRef.getObserver().get();

        Rectangle2D r = thing.getLocalBoundaryComponent().getRect();

        // The rectangle test comes first, so a thing whose local rect RectangleMath.isEmpty judges
        // empty at 0.01 is reported empty without building its area.
        if(RectangleMath.isEmpty(r, 0.01))
            return true;

        return AreaMath.isEmptyArea( getArea() );
    }

    public boolean hasEmptyArea(IDrawOptions drawOptions)
    {
        if(!thingRef.observerExists())
            return true;

        Thing2D thing = thingRef.getObserver().get();

        Rectangle2D r = thing.getLocalBoundaryComponent().getRect(drawOptions);

        if(RectangleMath.isEmpty(r, 0.01))
            return true;

        return AreaMath.isEmptyArea( getArea(drawOptions) );
    }

    public boolean intersectsWith(Thing2D thingToCheck)
    {
        if(!thingRef.observerExists())
            return false;
        
        if(thingToCheck == null)
            return false;

        // A thing is never reported as intersecting itself.
        if( thingRef.getObserver().get().equals( thingToCheck ) )
            return false;

        // Works on a copy of the other thing's area, intersected with this thing's default area.
        Area a = thingToCheck.getLocalGeometryComponent().getAreaCopy();

        a.intersect(getArea());

        // return true if part of a has something in it, AFTER the intersect operation
        // return false if the intersection operation results in an empty Area
        return !a.isEmpty();
    }

    public boolean intersectsBoundaryPath(Thing2D t)
    {
        if(!thingRef.observerExists())
            return false;

        if(t == null)
            return false;

        if( thingRef.getObserver().get().equals( t ) )
            return false;

        Area a = t.getLocalGeometryComponent().getAreaCopy();

        // True when the other thing has some area outside this one; e.g. a thing lying wholly
        // inside leaves nothing after the subtraction and gives false.
        a.subtract(getArea());

        // return true if part of a has something in it, AFTER the subtract operation
        // return false if the subtract operation results in an empty Area
        return !AreaMath.isEmptyArea(a);
    }

    /**
     * Makes no observer or null check; with no observer this area is empty, so the result is true
     * only if t's area is empty too.
     */
    public boolean fullyContains(Thing2D t)
    {
        Area a = t.getLocalGeometryComponent().getAreaCopy();

        a.subtract(getArea());

        // return true if the subtract operation results in an empty Area
        return a.isEmpty();
    }

    public void subtractAreaFrom(Area main)
    {
        // Changes the caller's area in place by removing this thing's default area from it.
        main.subtract(getArea());
    }

    @Override
    public Rectangle2D getAreaBounds()
    {
        // Bounds of the default area, built without draw options.
        return getArea().getBounds2D();
    }

    public Polygon getPolygon()
    {
        // With no observer this returns a new empty polygon.
        return thingRef.getObserver().map(Thing2D::isOnBottom).map(this::getPolygon).orElse(new Polygon());
    }

    /**
     * The key includes the side and the parent, so top and bottom polygons are cached separately.
     */
    public Polygon getPolygon(boolean isOnBottom)
    {
        if(!thingRef.observerExists())
            return new Polygon();

        Thing2D thing = thingRef.getObserver().get();

        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append("Local Polygon".hashCode());
        builder.append(Boolean.hashCode(isOnBottom));
        Thing2DInterrogator.getParent2D(thing).map(Thing::getID).map(String::hashCode).ifPresent(builder::append);

        int key = builder.toHashCode();
        
        if(!polygonMap.containsKey(key))
            polygonMap.put(key,localPolygonCalculator.calcPolygon(isOnBottom));

        return polygonMap.get(key);
    }

    /**
     * Deep-copies the cached general path, full paths, polygons and composite path into other,
     * overwriting only matching keys; areas and calculators are not transferred.
     */
    public void transferRelativeGeometryDataTo(LocalGeometryComponent2D other)
    {
        if(null != generalPath)
            other.generalPath = new Path2D.Double(generalPath);

        fullGeneralPathMap.entrySet().forEach( entry -> other.fullGeneralPathMap.put(entry.getKey(),new Path2D.Double(entry.getValue())));
        
        polygonMap.entrySet().forEach( entry -> other.polygonMap.put(entry.getKey(),entry.getValue().copy()));

        if(null != compositePath)
            other.compositePath = compositePath.copy();
    }

    public LocalGeometryComponent2D setLocalAreaCalculator(ILocalAreaCalculator localAreaCalculator)
    {
        this.localAreaCalculator = localAreaCalculator;
        return this;
    }

    public <T extends Thing2D> LocalGeometryComponent2D setLocalGeneralPathCalculator(Function<T,Path2D.Double> localGeneralPathCalculator)
    {
        this.localGeneralPathCalculator = localGeneralPathCalculator;
        return this;
    }

    /**
     * The thing's own path from its general path calculator; empty when it has none.
     */
    public Path2D.Double getGeneralPath()
    {
        // With no calculator set this returns an empty path and leaves the cache untouched.
        if(null == localGeneralPathCalculator)
            return new Path2D.Double();
        return getGeneralPath(localGeneralPathCalculator);
    }

    public ILocalGeometryModifier getLocalGeometryModifier() {
        return localGeometryModifier;
    }

    public void setLocalGeometryModifier(ILocalGeometryModifier localGeometryModifier) {
        this.localGeometryModifier = localGeometryModifier;
    }

    public ILocalPolygonCalculator getLocalPolygonCalculator() {
        return localPolygonCalculator;
    }

    public void setLocalPolygonCalculator(ILocalPolygonCalculator localPolygonCalculator) {
        this.localPolygonCalculator = localPolygonCalculator;
    }
}
