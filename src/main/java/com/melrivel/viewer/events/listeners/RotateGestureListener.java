/*
 * Callback for rotate gestures: implementers receive the rotate event wrapped in a
 * DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.RotateGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface RotateGestureListener {

  public void onRotate (DesignerActionEvent<RotateGestureEvent> actionEvent);
}
