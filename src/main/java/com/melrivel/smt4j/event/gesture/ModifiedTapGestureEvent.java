package com.melrivel.smt4j.event.gesture;

import java.util.EventObject;

/**
 * A tap while another finger is held down.
 */
public class ModifiedTapGestureEvent extends EventObject {

    /**
     * This carries only its source, not which finger was held.
     */
    public ModifiedTapGestureEvent(Object source) {
        super(source);
    }
}
