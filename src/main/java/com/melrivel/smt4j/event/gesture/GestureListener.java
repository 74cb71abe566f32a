/*
 * Callbacks for one touchable zone: six methods for recognised gestures, each with its own event
 * type, and three for raw touches going down, up and moving, all given a TouchEvent.
 */
package com.melrivel.smt4j.event.gesture;

import com.melrivel.smt4j.event.TouchEvent;

/**
 * Receives the gestures and raw touches of one touchable zone.
 */
public interface GestureListener {

    void onPinch(PinchGestureEvent pge);

    void onDrag(DragGestureEvent dge);

    void onModifiedTap(ModifiedTapGestureEvent mtge);

    void onHoldRelease(HoldReleaseGestureEvent hrge);

    void onTap(TapGestureEvent evt);

    void onRotate(RotateGestureEvent rotateEvent);

    void handleTouchDown(TouchEvent touchEvent);

    void handleTouchUp(TouchEvent touchEvent);

    void handleTouchMoved(TouchEvent touchEvent);
}
