package com.melrivel.smt4j;

import com.melrivel.smt4j.touchables.TouchableZone;

/**
 * An application that receives touches: it names its main zone and tells which zones are its own.
 */
public interface TouchApplication {

    TouchableZone getMainTouchZone();

    boolean hasTouchableZone(TouchableZone zone);
}
