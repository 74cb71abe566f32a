/*
 * A lazily created singleton that caches GL boundary shapes for solids, plus the relative corner
 * bounds of each solid configuration. Shapes are stored under the sum of three values: the solid's
 * configuration hash (computed with an empty SolidsToNotDraw), its solid ID, and the GL instance's
 * thing-to-render configuration hash. For example, 100 + 5 + 20 gives key 125. Every
 * thing-to-render hash used to store a shape is recorded, so clearBoundaryFor and removeBoundsFor
 * can rebuild each key. getGLBoundaryFor(Solid, GLInstance) is the usual entry point; on a cache
 * miss it builds a sphere or box shape.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryBox;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundarySphere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class SolidBoundaryManager {

    /**
     * Set on the first getInstance call and kept for the life of the class.
     */
    private static SolidBoundaryManager instance;

    /**
     * Keyed by configuration hash alone, so entries are shared across things to render. Only
     * removeBoundsFor and deleteAllBounds drop them.
     */
    private final HashMap<Integer, List<float[]>> solidsRelBounds;
    private final HashMap<Integer, GLBoundaryShape> solidsGLBounds;
    /**
     * Each thing-to-render hash appears at most once because of the contains check made before
     * adding.
     */
    private final ArrayList<Integer> thingToRenderOnIDs;

    /**
     * Being synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized SolidBoundaryManager getInstance() {
        if (instance == null) {
            instance = new SolidBoundaryManager();
        }
        return instance;
    }

    // Singelon pattern
    private SolidBoundaryManager() {
        solidsGLBounds = new HashMap<>();
        solidsRelBounds = new HashMap<>();
        thingToRenderOnIDs = new ArrayList<>();
    }

    /**
     * Records relative bounds first if none exist. It then returns the cached shape or builds a
     * GLBoundaryBox from the solid's corners within the top thing to render.
     */
    public GLBoundaryShape addBoundaryBoxFor(Solid solid, GLInstance gLInstance) {

        Optional<Thing3D> thingToRender = gLInstance.getTopThingToRender();

        if (!hasRelBoundaryFor(solid)) {
            addRelativeBounds(solid, gLInstance);
        }

        // if there's no GL Shape for it
        GLBoundaryShape boundary = getGLBoundaryFor(solid, gLInstance.getThingToRenderConfigHash());

        if (boundary == null) {
            int ID = solid.getConfigurationHashCode(new SolidsToNotDraw()) + solid.getSolidID() + gLInstance.getThingToRenderConfigHash();

            if (!hasThingToRenderOnID(gLInstance.getThingToRenderConfigHash())) {
                thingToRenderOnIDs.add(gLInstance.getThingToRenderConfigHash());
            }

            // The Optional is passed on even when it is empty.
            List<double[]> boundsInGL = Bounds3D.getSolid3DCornersInThing(solid, thingToRender);

            boundary = new GLBoundaryBox(boundsInGL);

            solidsGLBounds.put(ID, boundary);
        }

        return boundary;
    }

    private void addRelativeBounds(Solid solid, GLInstance gLInstance) {
        solidsRelBounds.put(solid.getConfigurationHashCode(new SolidsToNotDraw()), getBoundsFor(solid, gLInstance));
    }

    /**
     * Every solid type, spheres included, gets float corners computed from the instance's draw
     * options and camera.
     */
    protected static List<float[]> getBoundsFor(Solid solid, GLInstance gLInstance) {
        if (solid instanceof Sphere) {
        }

        return Bounds3D.getSolid3DCornersF(solid, gLInstance.getGlDrawOptions(), gLInstance.getCamera());
    }

    /**
     * The center starts at the origin. It is re-expressed relative to the top thing to render only
     * when one is present; otherwise it stays at the origin.
     */
    public GLBoundaryShape addBoundaryCircleFor(Sphere sphere, GLInstance gLInstance) {

        double[] centerRelThingToRender = new double[3];
        Optional<Thing3D> root = gLInstance.getTopThingToRender();
        if (root.isPresent()) {
            centerRelThingToRender = sphere.getCoordinateTransformerD().getLocationRelativeTo(centerRelThingToRender, root.get(), Connectable.CONNECTION_TYPE.AS_IS);
        }

        return addBoundaryCircleFor(sphere, gLInstance, centerRelThingToRender);
    }

    /**
     * On a cache miss, the center is moved through the parent connection's transforms and a sphere
     * shape is stored. The radius is half the diameter: a diameter of 4 gives a radius of 2.
     */
    public GLBoundaryShape addBoundaryCircleFor(Sphere sphere, GLInstance gLInstance, double[] centerRelThingToRender) {

        GLBoundaryShape boundary = getGLBoundaryFor(sphere, gLInstance.getThingToRenderConfigHash());

        if (null == boundary) {
            int thingToRenderID = gLInstance.getThingToRenderConfigHash();
            int ID = sphere.getConfigurationHashCode(new SolidsToNotDraw()) + sphere.getSolidID() + thingToRenderID;

            if (!hasThingToRenderOnID(thingToRenderID)) {
                thingToRenderOnIDs.add(thingToRenderID);
            }

            Optional<Thing3D> root = gLInstance.getTopThingToRender();
            if (root.isPresent()) {
                Connectable c = root.get().getParentConnection();
                if (null != c) {
                    List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
                    // Walks the transform list from the last index down to 0, applying each
                    // transform to the center in turn.
                    for (int idx = transform3Ds.size(); --idx >= 0;) {
                        centerRelThingToRender = transform3Ds.get(idx).applyToVector(centerRelThingToRender);
                    }
                }
            }

            boundary = new GLBoundarySphere(sphere.getDiam().getVal().doubleValue() / 2.0, centerRelThingToRender);
            solidsGLBounds.put(ID, boundary);
        }

        return boundary;
    }

    /**
     * Only reads the cache and returns null on a miss. A NullPointerException raised while
     * building the key is logged and turned into null.
     */
    public GLBoundaryShape getGLBoundaryFor(Solid solid, int thingToRenderConfigHash) {
        try {
            // Looks up with an empty SolidsToNotDraw, the same set the shapes are put under.
            return solidsGLBounds.get(solid.getConfigurationHashCode(new SolidsToNotDraw()) + solid.getSolidID() + thingToRenderConfigHash);
        } catch (NullPointerException n) {
            Logger.getInstance().addEntry("error", n.getMessage());
            Logger.getInstance().addEntry("silly", "Null while geting GL2 Bounds");
            return null;
        }

    }

    /**
     * A null solid or instance yields an empty box rather than null. A cache miss builds and
     * caches a new shape, choosing the sphere or box path by type.
     */
    public GLBoundaryShape getGLBoundaryFor(Solid solid, GLInstance gLInstance) {
        if (null == solid || null == gLInstance) {
            Logger.getInstance().addEntry("silly", "Can't get a GLBoundary.");
            return new GLBoundaryBox(new ArrayList<>());
        }

        Integer key = solid.getConfigurationHashCode(new SolidsToNotDraw()) + solid.getSolidID() + gLInstance.getThingToRenderConfigHash();

        GLBoundaryShape boundary = solidsGLBounds.get(key);

        if (null == boundary) {
            if (solid instanceof Sphere) {
                boundary = addBoundaryCircleFor((Sphere) solid, gLInstance);
            } else {
                boundary = addBoundaryBoxFor(solid, gLInstance);
            }
        }

        if (null == boundary) {
            Logger.getInstance().addEntry("silly", "unable to make boundary for " + solid.getDisplayName());
        }

        return boundary;
    }

    /**
     * When no relative bounds are stored, it logs an error and returns a new empty list without
     * caching it.
     */
    public List<float[]> getRelBounadaryFor(Solid solid) {
        int solidHash = solid.getConfigurationHashCode(new SolidsToNotDraw());
        List<float[]> relBounds = solidsRelBounds.get(solidHash);
        if (null == relBounds) {
            relBounds = new ArrayList<>();
            Logger.getInstance().addEntry("error", "Could not find relative solid bounds for Solid: " + solid.getDisplayName());
        }

        return relBounds;
    }

    /**
     * Never builds a shape, because it uses the read-only lookup.
     */
    public boolean hasGLBoundaryFor(Solid solid, GLInstance gLInstance) {
        return null != getGLBoundaryFor(solid, gLInstance.getThingToRenderConfigHash());
    }

    public boolean hasRelBoundaryFor(Solid solid) {
        int solidHash = solid.getConfigurationHashCode(new SolidsToNotDraw());
        return null != solidsRelBounds.get(solidHash);
    }

    public boolean hasThingToRenderOnID(int thingToRenderOnHashCode) {
        return thingToRenderOnIDs.contains(thingToRenderOnHashCode);
    }

    /**
     * Attempts to remove the particular solid bounds
     *
     * @param solid - The solid that is attached to bounds we would like to clear
     */
    public void clearBoundaryFor(final Solid solid) {
        // Uses the same summed key the shapes are stored under.
        int solidHash = solid.getConfigurationHashCode(new SolidsToNotDraw());
        // Removes the solid's shape under each recorded thing-to-render hash. Relative bounds and
        // the hash list are kept.
        int solidID = solid.getSolidID();
        thingToRenderOnIDs.forEach(thingToRenderOn -> {
            solidsGLBounds.remove(solidHash + solidID + thingToRenderOn);
        });
    }

    /**
     * Clear All GL boundaries. The solidsRelBounds list is in no way effected, should another "thing" be loaded.
     */
    public void clearAllGLBoundaries() {
        // Also leaves thingToRenderOnIDs unchanged.
        solidsGLBounds.clear();
    }

    /**
     * Attempts to drop all solid bounds
     */
    public void deleteAllBounds() {
        // A full reset: later lookups rebuild both relative bounds and shapes.
        solidsGLBounds.clear();
        solidsRelBounds.clear();
        thingToRenderOnIDs.clear();
    }

    /**
     * Attempts to drop the particular solid bounds
     *
     * @param solid - The solid that is attached to bounds we would like to delete
     */
    public void removeBoundsFor(final Solid solid) {
        int solidHash = solid.getConfigurationHashCode(new SolidsToNotDraw());
        int solidID = solid.getSolidID();

        // Unlike clearBoundaryFor, this also drops the solid's relative bounds.
        solidsRelBounds.remove(solidHash);
        thingToRenderOnIDs.forEach(thingToRenderOn -> {
            solidsGLBounds.remove(solidHash + solidID + thingToRenderOn);
        });
    }

    /**
     * Returns the live cache map, so changes made by the caller affect later lookups.
     */
    public HashMap<Integer, GLBoundaryShape> getSolidBounds() {
        return this.solidsGLBounds;
    }

    /**
     * A static shortcut to the singleton's removeBoundsFor.
     */
    public static void RemoveBoundsFor(Solid solid) {
        SolidBoundaryManager.getInstance().removeBoundsFor(solid);
    }

}
