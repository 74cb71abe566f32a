/*
 * Immutable event carrying a single rotation value, fixed at construction and stored as given
 * without conversion.
 */
package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * Two fingers turning by a rotation.
 */
public class RotateGestureEvent extends EventObject {

    private final float rotation;

    public RotateGestureEvent(Object source, float rotation) {
        super(source);
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
