package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * Two fingers moving apart (positive amount) or together, around a point in pixels.
 */
public class PinchGestureEvent extends EventObject {

    private final float amount;
    private final float speed;
    private final float[] point;

    public PinchGestureEvent(Object source, float amount, float speed, float[] point) {
        super(source);
        this.amount = amount;
        this.speed = speed;
        // The array is kept, not copied, so every caller of getPoint shares the same array.
        this.point = point;
    }

    public float getAmount() {
        return amount;
    }

    public float getSpeed() {
        return speed;
    }

    public float[] getPoint() {
        return point;
    }
}
