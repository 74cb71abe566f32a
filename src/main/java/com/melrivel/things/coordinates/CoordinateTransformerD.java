/*
 * Maps 3D points and orientations from the watched object's frame to another object's frame, its
 * root, its top assembly or its parent part. Overloads fill in AS_IS and a false assembly-view
 * flag and funnel into a few core methods. Those methods pad the input to three entries, ask
 * CoordinateChanger for the chain between source and destination, and apply each changer in list
 * order. If the watched object is gone, the input comes back unconverted; an
 * ObjectNotFoundException while building the chain is logged and also yields the input.
 */
package com.melrivel.things.coordinates;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.things.Assembly;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CoordinateTransformerD extends CoordinateTransformer {

    public CoordinateTransformerD(ITransformable transformable) {
        super(transformable);
    }

    public double[] getOriginRelativeTo(ITransformable destination) {
        return getLocationRelativeTo(new double[]{0., 0., 0.}, destination);
    }

    public double[] getOriginRelativeTo(ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getLocationRelativeTo(new double[]{0., 0., 0.}, destination, connectionType);
    }

    public double[] getLocationRelativeTo(double[] v, ITransformable destination) {
        return getLocationRelativeTo(v, destination, Connectable.CONNECTION_TYPE.AS_IS);
    }

    public double[] getLocationRelativeTo(double[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getLocationRelativeTo(v, destination, connectionType, false);
    }

    public double[] getLocationRelativeTo(double[] v, ITransformable destination, boolean inAssemblyView) {
        return getLocationRelativeTo(v, destination, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
    }

    /**
     * Copies before the existence check, so even the early return hands back a fresh three-entry
     * array; a two-entry (x, y) gets z = 0.
     */
    public double[] getLocationRelativeTo(double[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        ITransformable source = thingRef.getObserver().get();

        return applyCoordinateChangers(v, source, destination, connectionType, inAssemblyView);
    }

    /**
     * Converts only an Assembly source. Any other source, or a missing one, returns v itself
     * without the three-entry copy.
     */
    public double[] getLocationInAssemblyView(double[] v, Assembly assembly, Connectable.CONNECTION_TYPE connectionType) {
        if (!thingRef.observerExists()) {
            return v;
        }

        ITransformable source = thingRef.getObserver().get();

        if (!(source instanceof Assembly)) {
            return v;
        }

        return getLocationRelativeTo(v, assembly, connectionType, true);
    }

    public List<double[]> getLocationsRelativeTo(List<double[]> pts, ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getLocationsRelativeTo(pts, destination, connectionType, false);
    }

    /**
     * Builds the changer chain once and applies it to a three-entry copy of every point. When the
     * object is missing or the chain lookup fails, the original list object is returned rather
     * than copies.
     */
    public List<double[]> getLocationsRelativeTo(List<double[]> pts, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        if (!thingRef.observerExists()) {
            return pts;
        }

        try {
            List<CoordinateChanger> coordinateChangers = CoordinateChanger.getCoordinateChangers(
                    thingRef.getObserver().get(),
                    destination,
                    connectionType,
                    inAssemblyView);

            return pts.stream()
                    .map(pt -> Arrays.copyOf(pt, 3))
                    .map(v -> applyTo(v, coordinateChangers))
                    .collect(Collectors.toList());
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return pts;
        }
    }

    /**
     * Each changer's output feeds the next, so list order matters.
     */
    private static double[] applyTo(double[] v, List<CoordinateChanger> coordinateChangers) {
        for (CoordinateChanger coordinateChanger : coordinateChangers) {
            v = coordinateChanger.applyTo(v);
        }
        return v;
    }

    public double[] getOrientationRelativeTo(double[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getOrientationRelativeTo(v, destination, connectionType, false);
    }

    /**
     * Same flow as getLocationRelativeTo, but each changer's applyToOrientation is used instead of
     * applyTo.
     */
    public double[] getOrientationRelativeTo(double[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        try {
            List<CoordinateChanger> coordinateChangers = CoordinateChanger.getCoordinateChangers(
                    thingRef.getObserver().get(),
                    destination,
                    connectionType,
                    inAssemblyView);

            v = applyToOrientation(v, coordinateChangers);
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return v;
    }

    public List<double[]> getOrientationsRelativeTo(List<double[]> pts, ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getOrientationsRelativeTo(pts, destination, connectionType, false);
    }

    /**
     * List form of getOrientationRelativeTo, with the same fallbacks as getLocationsRelativeTo.
     */
    public List<double[]> getOrientationsRelativeTo(List<double[]> pts, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        if (!thingRef.observerExists()) {
            return pts;
        }

        try {
            List<CoordinateChanger> coordinateChangers = CoordinateChanger.getCoordinateChangers(
                    thingRef.getObserver().get(),
                    destination,
                    connectionType,
                    inAssemblyView);

            return pts.stream()
                    .map(pt -> Arrays.copyOf(pt, 3))
                    .map(v -> applyToOrientation(v, coordinateChangers))
                    .collect(Collectors.toList());
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return pts;
        }
    }

    private static double[] applyToOrientation(double[] v, List<CoordinateChanger> coordinateChangers) {
        for (CoordinateChanger coordinateChanger : coordinateChangers) {
            v = coordinateChanger.applyToOrientation(v);
        }
        return v;
    }

    /**
     * Works only for a Thing3D with a parent connection. It applies to v, in list order, the
     * inverse of each of that connection's transforms that affects orientation. Other transforms
     * of the connection and any higher connections are left out; in every other case the padded
     * copy comes back.
     */
    public double[] descendFromTopConnection(double[] v, Connectable.CONNECTION_TYPE connectionType) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        ITransformable transformable = thingRef.getObserver().get();
        if (!(transformable instanceof Thing3D)) {
            return v;
        }

        Thing3D thing3D = (Thing3D) transformable;

        //undo the orienting transforms of the parent connection only
        if (null != thing3D.getParentConnection()) {
            for (Transform3D transform : thing3D.getParentConnection().getTransform3Ds(connectionType)) {
                if (transform.affectsOrientation()) {
                    v = transform.applyInverseToVector(v);
                }
            }
        }

        return v;
    }

    /**
     * The destination is the source's own root, taken from getRoot.
     */
    public double[] getRootLocation(double[] v, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        ITransformable source = thingRef.getObserver().get();
        ITransformable destination = source.getRoot();

        return applyCoordinateChangers(v, source, destination, connectionType, inAssemblyView);
    }

    public double[] getTopAssemblyLocation(double[] v) {
        return getTopAssemblyLocation(v, Connectable.CONNECTION_TYPE.AS_IS, false);
    }

    /**
     * With no top assembly, the padded copy is returned.
     */
    public double[] getTopAssemblyLocation(double[] v, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        final ITransformable source = thingRef.getObserver().get();
        // Effectively final alias of the padded copy, needed because v is reassigned and so cannot
        // be captured by the lambda.
        double[] newPt = v;

        return source.getTopAssembly()
                .map(destination -> applyCoordinateChangers(newPt, source, destination, connectionType, inAssemblyView))
                .orElse(v);
    }

    /**
     * No assembly-view flag here; the chain is always built with false.
     */
    public double[] getParentPartLocation(double[] v, Connectable.CONNECTION_TYPE connectionType) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        final ITransformable source = thingRef.getObserver().get();
        double[] newPt = v;

        return source.getParentPart()
                .map(destination -> applyCoordinateChangers(newPt, source, destination, connectionType, false))
                .orElse(newPt);
    }

    /**
     * Converts srcPt to the parent part's frame, or keeps the padded copy when there is no parent
     * part, then shifts it by offset. With flip, y is mirrored about offset: destination (1, 2, 3)
     * with offset (10, 10, 10) gives (11, 8, 13). The flip branch reads three entries of offset.
     */
    public double[] getParentPartLocation(double[] srcPt, double[] offset, boolean flip, Connectable.CONNECTION_TYPE connectionType) {
        double[] v = Arrays.copyOf(srcPt, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        final ITransformable source = thingRef.getObserver().get();

        double[] destPt = source.getParentPart()
                .map(destination -> applyCoordinateChangers(v, source, destination, connectionType, false))
                .orElse(v);

        if (flip) {
            destPt[0] = offset[0] + destPt[0];
            destPt[1] = offset[1] - destPt[1];
            destPt[2] = offset[2] + destPt[2];
        } else {
            destPt = VecMath.add(destPt, offset);
        }

        return destPt;
    }

    /**
     * Shared core: the chain from source to destination is applied in order, and a lookup failure
     * is logged with v returned as given.
     */
    private double[] applyCoordinateChangers(double[] v, ITransformable source, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        try {
            List<CoordinateChanger> coordinateChangers = CoordinateChanger.getCoordinateChangers(
                    source,
                    destination,
                    connectionType,
                    inAssemblyView);

            v = applyTo(v, coordinateChangers);
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return v;
    }
}
