package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * A short touch and release.
 */
public class TapGestureEvent extends EventObject {

    /**
     * This carries only its source. The tap position is not recorded.
     */
    public TapGestureEvent(Object source) {
        super(source);
    }
}
