/*
 * Caches the transforms, flat and square matrices, and descension matrices that relate one
 * transformable object to a parent, so repeated lookups skip TransformCollector and
 * CoordinateChangeFactory. Every getter that reads a cache first calls update(). After doRegen()
 * has raised the regen flag, update() empties the caches, re-arms the recompute flags and passes
 * the regeneration on to a Solid's boundary component. Entries are keyed by createKey, which
 * hashes the parent, connection type, view flag and the flat state of bends above the object, so
 * folding or flattening a bend lands on a different entry. The matrix getters build on
 * getTransformsBetween, and the square forms are unpacked from the flat column-packed array.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.IDisposable;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.coordinatesystem.CoordinateChangeFactory;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.things.coordinates.CoordinateTransformerF;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.EventQueueProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This is a transformation component, containing things like cached transforms between the child and parent.
 */
public class TransformationComponent implements IThingComponent, IDisposable {

    /**
     * Each getter checks isPresent on this first and returns an empty or zero-filled result when
     * no object is present.
     */
    protected final WeakObserver<ITransformable> thingRef;
    /**
     * Set by doRegen and consumed by update(), so invalidation is deferred until the next getter
     * call; it starts true so the first call clears and arms everything.
     */
    private boolean regen;

    // "to" means a transform from this object to its parent
    private final LinkedList<Transform3D> inverseTransformTo;
    /**
     * Filled only by getTransformsTo and handed to callers directly, so a list a caller holds is
     * emptied by the next regeneration.
     */
    private final LinkedList<Transform3D> transformTo;
    /**
     * One entry per combination of parent, connection type, view flag and flat states, as hashed
     * by createKey.
     */
    private final HashMap<Integer, List<Transform3D>> transformsBetween;
    private final HashMap<Integer, List<Transform3D>> inverseTransformsBetween;
    /**
     * Holds 16-element column-packed 4x4 matrices derived from the transformsBetween entry with
     * the same key.
     */
    private final HashMap<Integer, double[]> transformsBetweenMatrix;
    private final HashMap<Integer, double[][]> transformsBetweenMatrixSquare;
    private final HashMap<Integer, double[][]> transformsBetweenMatrixSquare3x3;
    /**
     * Filled by getDescensionMatrix, once per key until the next regeneration clears the map.
     */
    private final HashMap<Integer, Matrix> descensionMatrixMap;
    private final CoordinateTransformerD coordinateTransformerD;
    private final CoordinateTransformerF coordinateTransformerF;
    /**
     * These three flags are shared by all keys: the first successful recompute after a
     * regeneration clears a flag, and from then on an entry is rebuilt only when its key is
     * missing.
     */
    private boolean updateTransformsTo;
    private boolean updateTransformsBetween;
    private boolean updateInverseTransformsBetween;

    public TransformationComponent(final ITransformable thing) {
        this.thingRef = new WeakObserver<ITransformable>(thing);
        this.inverseTransformTo = new LinkedList<Transform3D>();
        this.transformTo = new LinkedList<Transform3D>();
        this.inverseTransformsBetween = new HashMap<Integer, List<Transform3D>>();
        this.transformsBetween = new HashMap<Integer, List<Transform3D>>();
        this.transformsBetweenMatrix = new HashMap<Integer, double[]>();
        this.descensionMatrixMap = new HashMap<>();

        // Both coordinate transformers are built once from the same object and are left alone by
        // regeneration.
        this.coordinateTransformerD = new CoordinateTransformerD(thing);
        this.coordinateTransformerF = new CoordinateTransformerF(thing);

        this.transformsBetweenMatrixSquare = new HashMap<Integer, double[][]>();
        this.transformsBetweenMatrixSquare3x3 = new HashMap<Integer, double[][]>();
        this.regen = true;
        this.updateTransformsTo = true;
    }

    @Override
    public final void update() {
        // Clearing happens here rather than in doRegen, so several doRegen calls between reads
        // cost a single clear.
        if (regen) {
            dispose();
            updateTransformsTo = true;
            updateTransformsBetween = true;
            updateInverseTransformsBetween = true;
            regen = false;

            thingRef.getObserver()
                    .filter(Solid.class::isInstance) // only consider Solid objects,
                    .map(Solid.class::cast) // which always extend Thing3D,
                    .map(Thing3D::getBoundaryComponent) // and have exclusively BoundaryComponent3D
                    .filter(Optional::isPresent) // filter out any empty boundary 3d components
                    .map(Optional::get) // grab the ones that actually have a real value
                    .ifPresent(BoundaryComponent3D::doRegen); // and tell them to re-gen
        }
    }

    public final List<Transform3D> getTransformsTo(final CONNECTION_TYPE connectionType) {
        if (!thingRef.isPresent()) {
            return new ArrayList<Transform3D>();
        }

        update();
        // The list is filled once per regeneration with the transforms for the connectionType
        // given on that call; later calls return the same list whatever type they pass.
        if (updateTransformsTo) {
            thingRef.getObserver()
                    .map(transformable -> transformable.getTransformsTo(connectionType))
                    .ifPresent(transformTo::addAll);
            updateTransformsTo = false;
        }
        return transformTo;
    }

    /**
     * Shorthand for the three-argument form with AS_IS and no view transforms.
     */
    public final List<Transform3D> getTransformsBetween(final Thing parent) {
        return this.getTransformsBetween(parent, CONNECTION_TYPE.AS_IS, false);
    }

    public final List<Transform3D> getTransformsBetween(final ITransformable parent, final CONNECTION_TYPE connectionType) {
        return this.getTransformsBetween(parent, connectionType, false);
    }

    /**
     * @return the cached transforms
     */
    public final List<Transform3D> getTransformsBetween(final ITransformable parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) {
        if (null == parent) {
            return new ArrayList<Transform3D>();
        }

        if (!thingRef.isPresent()) {
            return new ArrayList<Transform3D>();
        }

        update();

        final int key = createKey(parent, thingRef.get(), connectionType, applyViewTransforms);
        List<Transform3D> transforms = transformsBetween.get(key);
        boolean nullTransforms = false;
        if (null == transforms) {
            nullTransforms = true;
            transforms = new LinkedList<Transform3D>();
        }

        // A missing entry is always collected; an existing one is recollected only while the
        // shared flag is still set.
        if (updateTransformsBetween || nullTransforms) {
            try {
                // The flag is cleared before collecting, so it stays cleared even if the
                // collection below fails; the failed key is simply absent and is collected again
                // on the next call.
                updateTransformsBetween = false;
                transforms = TransformCollector.getTransformsBetween(parent, thingRef.get(), connectionType, applyViewTransforms);
                transformsBetween.put(key, transforms);
            } catch (ObjectNotFoundException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to get transforms between " + parent.getDisplayName() + " and " + thingRef.get().getDisplayName());
                // A failure yields a fresh empty list that is not cached.
                return new ArrayList<Transform3D>();
            }
        }

        return transforms;
    }

    /**
     * Unlike the list getters, parent is not null-checked, and both parent and object are cast to
     * Thing, so callers must pass Thing instances.
     */
    public Matrix getDescensionMatrix(ITransformable parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        if (!thingRef.isPresent()) {
            return new Matrix(3, 3);
        }


        update();

        final int key = createKey(parent, thingRef.get(), connectionType, applyViewTransforms);
        Matrix decensionMatrix = descensionMatrixMap.get(key);

        boolean nullMatrix = false;
        if (null == decensionMatrix) {
            nullMatrix = true;
            // This placeholder is always replaced below, because a miss triggers the factory call.
            decensionMatrix = new Matrix(3, 3);
        }
        if (nullMatrix) {
            decensionMatrix = CoordinateChangeFactory.getDecensionMatrix((Thing) parent, (Thing) thingRef.get(), connectionType);
            descensionMatrixMap.put(key, decensionMatrix);
        }
        return decensionMatrix;
    }

    /**
     * Because each component serves one object, that object contributes only its flat states
     * through appendFlipsToTop, and a null parent contributes nothing. Append order matters: the
     * same values in a different order give a different key.
     */
    public static int createKey(ITransformable parent, ITransformable thing, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        final HashCodeBuilder hashBuilder = new HashCodeBuilder();
        if (null != parent) {
            hashBuilder.append(parent.getInParentHashID());
        }
        hashBuilder.append(connectionType);
        hashBuilder.append(applyViewTransforms);

        if (thing instanceof Thing) {
            appendFlipsToTop((Thing) thing, hashBuilder);
        }

        return hashBuilder.toHashCode();
    }

    /**
     * Appends the object's own flat flag, then walks its parents, where non-Thing3D parents add
     * nothing. A PathBend parent adds its flat flag. A parent attached through a RelativePlace
     * adds the flat flags of the PathBend ancestors of the child point's owner, then recurses from
     * the parent point's owner to follow the redirect up its own chain. For an object under two
     * bends this appends its own flag and one flag per bend, so flattening either bend changes the
     * key.
     */
    protected static void appendFlipsToTop(Thing thing, final HashCodeBuilder hashBuilder) {

        if (thing instanceof Thing3D) {
            hashBuilder.append(((Thing3D) thing).isFlat());
        }

        thing.visitParents(parent -> {

            if (!(parent instanceof Thing3D)) {
                return;
            }

            Thing3D p = (Thing3D) parent;

            //dig into a redirect
            if (p.getParentConnection() instanceof RelativePlace) {

                RelativePlace relativePlace = (RelativePlace) p.getParentConnection();

                Thing3D redirectChild = relativePlace.getChildPt().getParent();

                // get flat property from pathbends in child solid
                redirectChild.visitParents(redirectParent -> {

                    if (!(redirectParent instanceof PathBend)) {
                        return;
                    }

                    hashBuilder.append(((PathBend) redirectParent).isFlat());
                });

                Thing3D redirect = relativePlace.getParentPt().getParent();
                appendFlipsToTop(redirect, hashBuilder);
            } else if (p instanceof PathBend) {
                hashBuilder.append(p.isFlat());
            }
        });
    }

    /**
     * With no object present this returns a three-element zero array, not the 16-element identity
     * used as a placeholder below.
     */
    public final double[] getTransformsBetweensMatrix(final Thing parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) {
        if (!thingRef.isPresent()) {
            return new double[3];
        }
        // The key is computed once here and passed on, so the protected overload does not hash
        // again.
        final int key = createKey(parent, thingRef.get(), connectionType, applyViewTransforms);
        return getTransformsBetweensMatrix(key, parent, connectionType, applyViewTransforms);
    }

    /**
     * @return the cached transforms
     */
    protected double[] getTransformsBetweensMatrix(final int key, final Thing parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) {
        update();
        double[] matrixTransform = transformsBetweenMatrix.get(key);

        boolean nullTransforms = false;
        if (null == matrixTransform) {
            nullTransforms = true;
            // Identity matrix in column-packed order; it is always replaced when the entry is
            // missing.
            matrixTransform = new double[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        }


        // The flag is read before getTransformsBetween runs, and that call clears it, so a single
        // call refreshes both the list entry and the flat-matrix entry for this key.
        if (updateTransformsBetween || nullTransforms) {
            final List<Transform3D> transforms = getTransformsBetween(parent, connectionType, applyViewTransforms);
            // The transforms are combined into one matrix and packed column by column into 16
            // doubles.
            matrixTransform = MatrixMath.columnPacked(Transform3DHelpers.getMatrixTransform(transforms));
            transformsBetweenMatrix.put(key, matrixTransform);
        }

        return matrixTransform;
    }

    public final double[][] getTransformsBetweensMatrixSquare(final Thing parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) {
        if (!thingRef.isPresent()) {
            return new double[4][4];
        }

        update();

        final int key = createKey(parent, thingRef.get(), connectionType, applyViewTransforms);
        double[][] matrixTransform = transformsBetweenMatrixSquare.get(key);
        // Unpacks column-major: row r, column c comes from flatMatrix[c * 4 + r], so row 0 reads
        // indices 0, 4, 8 and 12. The square array is built on each call from the cached flat
        // matrix.
        if (null == matrixTransform) {
            final double[] flatMatrix = getTransformsBetweensMatrix(key, parent, connectionType, applyViewTransforms);
            matrixTransform = new double[][]{
                    {flatMatrix[0], flatMatrix[4], flatMatrix[8], flatMatrix[12]},
                    {flatMatrix[1], flatMatrix[5], flatMatrix[9], flatMatrix[13]},
                    {flatMatrix[2], flatMatrix[6], flatMatrix[10], flatMatrix[14]},
                    {flatMatrix[3], flatMatrix[7], flatMatrix[11], flatMatrix[15]}
            };
        }

        return matrixTransform;
    }

    public final double[][] getTransformsBetweensMatrixSquare3x3(final Thing parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) {
        if (!thingRef.isPresent()) {
            return new double[3][3];
        }
        update();

        final int key = createKey(parent, thingRef.get(), connectionType, applyViewTransforms);
        double[][] matrixTransform = transformsBetweenMatrixSquare3x3.get(key);
        // Takes the upper-left 3x3 block of the same column-major layout, dropping the fourth row
        // and column, so row 1 reads indices 1, 5 and 9.
        if (null == matrixTransform) {
            final double[] flatMatrix = getTransformsBetweensMatrix(key, parent, connectionType, applyViewTransforms);
            matrixTransform = new double[][]{
                    {flatMatrix[0], flatMatrix[4], flatMatrix[8]},
                    {flatMatrix[1], flatMatrix[5], flatMatrix[9]},
                    {flatMatrix[2], flatMatrix[6], flatMatrix[10]}
            };
        }

        return matrixTransform;
    }

    /**
     * Shorthand without view transforms.
     */
    public final List<Transform3D> getInverseTransformsBetween(final Thing parent, final CONNECTION_TYPE connectionType) throws ObjectNotFoundException {
        return this.getInverseTransformsBetween(parent, connectionType, false);
    }

    public final List<Transform3D> getInverseTransformsBetween(final Thing parent, final CONNECTION_TYPE connectionType, final boolean applyViewTransforms) throws ObjectNotFoundException {

        // Unlike getTransformsBetween, a null parent is an error here rather than an empty list.
        if (parent == null) {
            throw new ObjectNotFoundException("Parent is null");
        }

        if (!thingRef.isPresent()) {
            return new ArrayList<Transform3D>();
        }


        update();
        final ITransformable thing = thingRef.get();

        final int key = createKey(parent, thing, connectionType, applyViewTransforms);
        List<Transform3D> transforms = inverseTransformsBetween.get(key);
        boolean nullTransforms = false;
        if (null == transforms) {
            nullTransforms = true;
            transforms = new LinkedList<Transform3D>();
        }

        if (!thingRef.isPresent()) {
            return transforms;
        }

        // On a miss, the collected transforms go into the fresh list, which is cached only if
        // collection succeeds; the shared flag is likewise cleared only on success.
        if (updateInverseTransformsBetween || nullTransforms) {
            try {
                transforms.addAll(TransformCollector.getInverseTransformsBetween(parent, thingRef.get(), connectionType, applyViewTransforms));
                inverseTransformsBetween.put(key, transforms);
                updateInverseTransformsBetween = false;
            } catch (ObjectNotFoundException ex) {
                // After logging, the uncached list is returned, empty on a miss.
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to get transforms between " + parent.getDisplayName() + " and " + thingRef.get().getDisplayName());
            }

        }

        return transforms;
    }

    @Override
    public final void doRegen() {
        // Only marks the caches stale; they are cleared on the next update() call.
        regen = true;
    }

    @Override
    public final void dispose() {
        // Empties the cached lists and maps in place; the recompute flags are re-armed by
        // update(), not here.
        inverseTransformTo.clear();
        transformTo.clear();
        inverseTransformsBetween.clear();
        transformsBetween.clear();
        transformsBetweenMatrix.clear();
        transformsBetweenMatrixSquare.clear();
        descensionMatrixMap.clear();
    }

    public WeakObserver<ITransformable> getThingRef() {
        return thingRef;
    }

    public CoordinateTransformerD getCoordinateTransformerD() {
        return coordinateTransformerD;
    }

    public CoordinateTransformerF getCoordinateTransformerF() {
        return coordinateTransformerF;
    }
}
