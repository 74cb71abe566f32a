/*
 * Lets a zooming class handle pinch gestures by implementing only zoom: the default onPinch takes
 * the pinch's speed and point and passes them to zoom.
 */
package com.melrivel.viewer.events;

import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.events.listeners.PinchGestureListener;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface IZoomer extends PinchGestureListener {

    @Override
    default void onPinch(DesignerActionEvent<PinchGestureEvent> evt) {
        // Nothing happens when the event holds no source pinch; the point is converted to a double
        // array before zoom is called.
        evt.getSourceEvent().ifPresent(pinchEvent -> this.zoom(pinchEvent.getSpeed(), ArrayHelpers.asDoubleArray(pinchEvent.getPoint())));
    }

    public void zoom(double speed, double[] point);
}
