package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * A touch held still and then released.
 */
public class HoldReleaseGestureEvent extends EventObject {

    /**
     * This carries only its source. No position or duration is recorded.
     */
    public HoldReleaseGestureEvent(Object source) {
        super(source);
    }
}
