/*
 * Float counterpart of the location and orientation conversions. It pads the input to three
 * entries, builds the CoordinateChanger chain from the watched object to the destination and
 * applies it in order. It falls back to the padded input when the object is gone or the chain
 * lookup throws ObjectNotFoundException, which is logged.
 */
package com.melrivel.things.coordinates;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.things.ITransformable;
import com.melrivel.things.attachments.Connectable;

import java.util.Arrays;
import java.util.List;

public class CoordinateTransformerF extends CoordinateTransformer {

    public CoordinateTransformerF(ITransformable transformable) {
        super(transformable);
    }

    public float[] getLocationRelativeTo(float[] v, ITransformable destination) {
        return getLocationRelativeTo(v, destination, Connectable.CONNECTION_TYPE.AS_IS);
    }

    public float[] getLocationRelativeTo(float[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType) {
        return getLocationRelativeTo(v, destination, connectionType, false);
    }

    /**
     * Copies first, so a two-entry (x, y) becomes (x, y, 0), and the early return hands back that
     * copy rather than the caller's array.
     */
    public float[] getLocationRelativeTo(float[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
        v = Arrays.copyOf(v, 3);

        if (!thingRef.observerExists()) {
            return v;
        }

        ITransformable source = thingRef.getObserver().get();

        return applyCoordinateChangers(v, source, destination, connectionType, inAssemblyView);
    }
    
    /**
     * Uses each changer's applyToOrientation instead of applyTo; only the full four-argument form
     * exists for orientations here.
     */
    public float[] getOrientationRelativeTo(float[] v, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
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

    /**
     * Same recovery as the double version: a failed lookup is logged and v is returned already
     * padded.
     */
    private float[] applyCoordinateChangers(float[] v, ITransformable source, ITransformable destination, Connectable.CONNECTION_TYPE connectionType, boolean inAssemblyView) {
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

    /**
     * Each changer's float output feeds the next, so list order matters.
     */
    private static float[] applyTo(float[] v, List<CoordinateChanger> coordinateChangers) {
        for (CoordinateChanger coordinateChanger : coordinateChangers) {
            v = coordinateChanger.applyTo(v);
        }
        return v;
    }

    private static float[] applyToOrientation(float[] v, List<CoordinateChanger> coordinateChangers) {
        for (CoordinateChanger coordinateChanger : coordinateChangers) {
            v = coordinateChanger.applyToOrientation(v);
        }
        return v;
    }
}
