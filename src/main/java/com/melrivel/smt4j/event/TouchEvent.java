package com.melrivel.smt4j.event;

import com.melrivel.smt4j.Touch;

import java.util.EventObject;

/**
 * A touch going down, moving or going up.
 */
public class TouchEvent extends EventObject {

    private final Touch touch;

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public TouchEvent(Object source, Touch touch) {
        super(source);
        this.touch = touch;
    }

    public Touch getTouch() {
        return touch;
    }
}
