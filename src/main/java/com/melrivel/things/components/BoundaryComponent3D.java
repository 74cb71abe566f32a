package com.melrivel.things.components;

import com.melrivel.IDisposable;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValueScale3D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryBox;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundarySphere;

import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Caches boundary shapes and bounds for one Thing3D. Nothing is recomputed until doRegen() is
 * called and the next getter runs update(), which wipes every cache at once.
 */
@SuppressWarnings("deprecation")
public class BoundaryComponent3D implements IThingComponent, IDisposable {

    /**
     * Held weakly so this component does not keep its thing alive; getBoundary() yields null once
     * the thing is collected, while the other getters dereference it directly.
     */
    private final WeakReference<Thing3D> thingRef;
    private GLBoundaryShape boundary;
    private final HashMap<Integer, GLBoundaryShape> boundariesIn;
    //Two Maps for storing different types of bounds data. Call clear bounds
    // when updates may have changed the outcome of the calculation to clear
    // from cache.
    protected final Map<Integer, Bounds3D> boundsMap;
    protected final Map<Integer, AxisAlignedBoundingBox> axisAlignedBoundingMap;
    private boolean updateBoundary;
    private boolean updateBoundaryIn;
    private boolean regen;

    public BoundaryComponent3D(Thing3D thing) {
        this.thingRef = new WeakReference<>(thing);

        boundariesIn = new HashMap<>();
        boundsMap = new HashMap<>();
        axisAlignedBoundingMap = new HashMap<>();
        // Everything starts stale, so the first getter builds the boundary instead of returning
        // null.
        updateBoundary = updateBoundaryIn = regen = true;
    }

    @Override
    public void update() {
        // Deferred regeneration: doRegen() only sets the flag, and the clearing happens here on
        // the next read, so repeated doRegen() calls cost one rebuild.
        if (regen) {
            dispose();
            updateBoundary = true;
            updateBoundaryIn = true;
            regen = false;
        }
    }

    public final GLBoundaryShape getBoundary() {
        update();

        // Things that are not a Sphere, SnapPt3D or Solid leave boundary unchanged, which is null
        // after dispose().
        if (updateBoundary) {
            Thing3D thing3D = thingRef.get();

            if (null != thing3D) {
                // Sphere and SnapPt3D are tested before Solid so they get a sphere boundary rather
                // than the generic box.
                if (thing3D instanceof Sphere) {
                    createBoundaryCircleFor((Sphere) thing3D);
                } else if (thing3D instanceof SnapPt3D) {
                    createBoundaryCircleFor((SnapPt3D) thing3D);
                } else if (thing3D instanceof Solid) {
                    createBoundaryBoxFor((Solid) thing3D);
                }
            }

            updateBoundary = false;
        }

        return boundary;
    }

    private void createBoundaryCircleFor(Sphere sphere) {
        //central point of boundary is at origin
        boundary = new GLBoundarySphere(sphere.getDiam().getVal() / 2.0, new double[]{0, 0, 0});
    }

    private void createBoundaryCircleFor(SnapPt3D snapPt) {
        Optional<ValueScale3D> scale3D = snapPt.getScale();
        if (scale3D.isPresent()) {
            //TODO: implement for elipsoidal or conics at some point.
            double scale = scale3D.get().getScaleFacs().getX().getVal();
            // Only the X scale factor is used as the diameter; a scale of 4 gives a sphere of
            // radius 2.
            boundary = new GLBoundarySphere(scale / 2.0, new double[3]);
        } else {
            // With no scale the diameter is 1, so the radius is 0.5.
            boundary = new GLBoundarySphere(0.5, new double[3]);
        }
    }

    private void createBoundaryBoxFor(Solid solid) {
        boundary = new GLBoundaryBox(Bounds3D.getSolid3DCorners(solid));
    }

    @Override
    public final void doRegen() {
        regen = true;
    }

    @Override
    public final void dispose() {
        boundary = null;
        boundsMap.clear();
        boundariesIn.clear();
        axisAlignedBoundingMap.clear();
    }

    //Returns a copy of the boundary transformed into the space of the top
    //assembly, cached by assembly, flat state and transforms. Without an
    //assembly the untransformed boundary is used.
    
    public GLBoundaryShape getRootBoundary() {
        update();

        Thing thing = thingRef.get();
        Optional<Assembly> parent = thing.getTopAssembly();

        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.AS_IS;
        //Transform for updating. Stays null if there is no assembly.
        List<Transform3D> transformBetween = null;
        // Key 1 is the slot for a thing with no top assembly; the hash keys built below can
        // collide with it.
        int key = 1;

        if (!parent.isPresent()) {
            GLBoundaryShape boundaryRef;

            boundaryRef = getBoundary().copy();
            // Overwritten on every call with a fresh untransformed copy, so no stale root boundary
            // is kept when there is no assembly.
            boundariesIn.put(key, boundaryRef);
            updateBoundaryIn = false;
        } else {

            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            // The key combines assembly id, flat state and each transform's hash, so moving or
            // flattening the assembly selects a different cached shape.
            hashCodeBuilder.append(parent.get().getID());

            if (parent.get() instanceof Thing3D) {
                hashCodeBuilder.append(parent.get().isFlat());
            }

            transformBetween = thing.getTransformationComponent().getTransformsBetween(parent.get(), connectionType, true);

            if (null != transformBetween) {
                for (Transform3D transform : transformBetween) {
                    hashCodeBuilder.append(transform.hashCode());
                }
            }

            key = hashCodeBuilder.toHashCode();
        }

        GLBoundaryShape gLBoundaryShape = boundariesIn.get(key);

        // updateBoundaryIn forces one rebuild after update(); after that, the cached entry for the
        // key is reused.
        if (updateBoundaryIn || null == gLBoundaryShape) {
            GLBoundaryShape boundaryRef;

            // Copied before transforming so the shared local boundary from getBoundary() is never
            // mutated.
            boundaryRef = getBoundary().copy();
            if (null != transformBetween) {
                boundaryRef.applyTransforms(transformBetween);
            }
            gLBoundaryShape = boundaryRef;
            boundariesIn.put(key, gLBoundaryShape);
            updateBoundaryIn = false;
        }

        return gLBoundaryShape;
    }

    /**
     * this method returns the bounds for a Thing3D. That is, it will return the
     * 3D bounds, not an axis aligned flat bounds as if it were projected onto a
     * 2D plane.
     *
     * @return bounds
     */
    public Bounds3D get3DBounds() {
        return get3DBounds(new SolidsToNotDraw());
    }

    /**
     * this method returns the bounds for a Thing3D. That is, it will return the
     * 3D bounds, not an axis aligned flat bounds as if it were projected onto a
     * 2D plane.
     *
     * @param solidsToNotDraw
     * @return bounds
     */
    public Bounds3D get3DBounds(SolidsToNotDraw solidsToNotDraw) {
        update();
        // A null parent keys these bounds by configuration and hidden solids alone, apart from
        // entries keyed by an assembly or destination.
        int key = createKey(null, solidsToNotDraw);

        if (!boundsMap.containsKey(key)) {
            boundsMap.put(key, Bounds3D.get3DBounds(thingRef.get(), solidsToNotDraw));
        }

        return boundsMap.get(key);
    }

    public Bounds3D get3DBoundsInAssemblyView(SolidsToNotDraw solidsToNotDraw) {
        if (null == solidsToNotDraw) {
            solidsToNotDraw = new SolidsToNotDraw();
        }

        update();
        // With no top assembly the key matches that of get3DBounds for the same solidsToNotDraw,
        // so each can return the other's cached value.
        int key = createKey(thingRef.get().getTopAssembly().orElse(null), solidsToNotDraw);

        if (!boundsMap.containsKey(key)) {
            boundsMap.put(key, Bounds3D.get3DBoundsInAssemblyView(thingRef.get(), solidsToNotDraw));
        }

        return boundsMap.get(key);
    }

    /**
     * this method returns the bounds for a Thing3D. That is, it will return the
     * 3D bounds, but will flatten the Thing for its calculation. That is, if
     * you have a 3D Solid (with non zero width) it will return the bounds as if
     * the width were zero.
     *
     * @param solidsToNotDraw
     * @return bounds for flattened Thing3D
     */
    public Bounds3D getFlat3DBounds(SolidsToNotDraw solidsToNotDraw) {
        update();

        // Flatten and unflatten bracket the calculation; if get3DBounds throws, the thing stays
        // flattened. The flattened configuration is expected to give a different key from the
        // unflattened bounds.
        FlattenVisitor.performOn(thingRef.get());

        Bounds3D bounds = get3DBounds(solidsToNotDraw);

        UnflattenVisitor.performOn(thingRef.get());

        return bounds;
    }

    public Rectangle2D.Double getFlat2DBounds() {
        Bounds3D bounds = getFlat3DBounds(new SolidsToNotDraw());

        // Drops Z: the rectangle is the XY footprint of the flattened bounds.
        return new Rectangle2D.Double(bounds.getxMin(), bounds.getyMin(), bounds.getXWidth(), bounds.getYWidth());
    }

    /**
     * returns bounds of the Thing3D relative to another Thing3D in 3D
     * coordinates
     *
     * @param destination
     * @param solidsToNotDraw
     * @return 3D bounds relative to destination
     */
    public Bounds3D get3DBoundsRelativeTo(Thing3D destination, SolidsToNotDraw solidsToNotDraw) {
        update();

        int key = createKey(destination, solidsToNotDraw);

        if (!boundsMap.containsKey(key)) {
            boundsMap.put(key, Bounds3D.get3DBoundsRelativeTo(thingRef.get(), destination, solidsToNotDraw));
        }

        return boundsMap.get(key);
    }

    /**
     * returns axis aligned bounding box of the Thing3D relative to another
     * Thing3D in 3D coordinates.
     *
     * @param destination
     * @param solidsToNotDraw
     * @return axis aligned bounding box
     */
    public AxisAlignedBoundingBox getAxisAlignedBox(Thing3D destination, SolidsToNotDraw solidsToNotDraw) {
        update();

        ThingConfiguration configuration = thingRef.get().createConfiguration(solidsToNotDraw);
        // The combined configuration is not used by the key below.
        configuration.combineWith(destination.createConfiguration(solidsToNotDraw));
        int key = createKey(destination, solidsToNotDraw);

        if (!axisAlignedBoundingMap.containsKey(key)) {
            Bounds3D bounds = get3DBoundsRelativeTo(destination, solidsToNotDraw);
            // Built from the cached relative bounds, so clearBoundsMap() alone does not invalidate
            // this map.
            axisAlignedBoundingMap.put(key, new AxisAlignedBoundingBox(bounds.getCorners()));
        }

        return axisAlignedBoundingMap.get(key);
    }

    /**
     * use with caution, this wipes the cached 3D bounds.
     */
    public void clearBoundsMap() {
        boundsMap.clear();
    }

    /**
     * private method used to get the correct hashcode for the maps used to
     * store bounds.
     *
     * @param parent
     * @param solidsToNotDraw
     * @return integer key for maps in this component
     */
    private int createKey(Thing parent, SolidsToNotDraw solidsToNotDraw) {
        // Parts are summed, so collisions are possible: equal totals from different parts share a
        // cache entry.
        int key = 0;

        if (null != parent) {
            key += parent.getID().hashCode();
        }
        
        key += thingRef.get().createConfiguration().hashCode();

        if (null != solidsToNotDraw) {
            // Summed per id, so the order of hidden solids does not change the key.
            key += solidsToNotDraw.getIds().stream().mapToInt(id -> id.getIdStr().hashCode()).sum();
        }

        List<Transform3D> transformBetween = thingRef.get().getTransformationComponent().getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);

        if (null != transformBetween) {
            key += transformBetween.hashCode();
        }

        return key;
    }
}
