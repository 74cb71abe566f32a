/*
 * Callback for pinch gestures: implementers receive the pinch event wrapped in a
 * DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface PinchGestureListener {
  
  public void onPinch (DesignerActionEvent<PinchGestureEvent> actionEvent);

}
