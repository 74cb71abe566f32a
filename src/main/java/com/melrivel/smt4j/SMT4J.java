package com.melrivel.smt4j;

import com.melrivel.smt4j.event.gesture.GestureListener;
import com.melrivel.smt4j.touchables.TouchableZone;

/**
 * Entry point of the touch input: an application is initialised with its touch sources and
 * gesture listeners are registered per zone.
 * Stand-in for the touch device side: no touch screen is attached here, so no source is opened,
 * no listener is kept and no touches or gestures are ever delivered; the mouse paths of the
 * editors work as they are.
 */
public final class SMT4J {

    /**
     * This only switches the console messages printed by init and addGestureListener.
     */
    public static boolean debug = false;

    private SMT4J() {
    }

    /**
     * The app and the sources are not kept. sources is read only when debug is on, and then it
     * must be non-null.
     */
    public static void init(TouchApplication app, TouchSource[] sources) {
        if (debug) {
            System.out.println("SMT4J: no touch device for " + sources.length + " touch source(s); touch input is off");
        }
    }

    /**
     * The listener is not stored, so its methods are never called.
     */
    public static void addGestureListener(TouchableZone zone, GestureListener listener) {
        if (debug) {
            System.out.println("SMT4J: no touches will reach " + zone);
        }
    }
}
