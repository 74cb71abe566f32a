package com.melrivel.smt4j;

import com.melrivel.smt4j.event.gesture.GestureListener;
import com.melrivel.smt4j.touchables.TouchableZone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the touch input: an application is initialised with its touch sources and
 * gesture listeners are registered per zone.
 * Stand-in for the touch device side: no touch screen is attached here, so no source is opened
 * and no touches or gestures are ever delivered; the mouse paths of the editors work as they are.
 */
public final class SMT4J {

    public static boolean debug = false;

    private static TouchApplication application;
    private static final Map<TouchableZone, List<GestureListener>> gestureListeners = new LinkedHashMap<>();

    private SMT4J() {
    }

    public static synchronized void init(TouchApplication app, TouchSource[] sources) {
        application = app;
        if (debug) {
            System.out.println("SMT4J: no touch device for " + sources.length + " source(s); touch input is off");
        }
    }

    public static synchronized void addGestureListener(TouchableZone zone, GestureListener listener) {
        gestureListeners.computeIfAbsent(zone, z -> new ArrayList<>()).add(listener);
    }
}
