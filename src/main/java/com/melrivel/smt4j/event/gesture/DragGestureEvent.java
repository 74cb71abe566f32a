/*
 * Immutable record of one drag gesture: the distance moved along x and y and how many touches took
 * part, all set once in the constructor.
 */
package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * One or more fingers dragged by an amount in pixels.
 */
public class DragGestureEvent extends EventObject {

    private final float xAmount;
    private final float yAmount;
    private final int touchCount;

    /**
     * The values are kept as given, with no check on sign or on touchCount.
     */
    public DragGestureEvent(Object source, float xAmount, float yAmount, int touchCount) {
        super(source);
        this.xAmount = xAmount;
        this.yAmount = yAmount;
        this.touchCount = touchCount;
    }

    public float getXAmount() {
        return xAmount;
    }

    public float getYAmount() {
        return yAmount;
    }

    public int getTouchCount() {
        return touchCount;
    }
}
