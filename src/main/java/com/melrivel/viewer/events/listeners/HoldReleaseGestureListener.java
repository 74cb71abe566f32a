/*
 * Callback for hold-release gestures: implementers receive the hold-release event wrapped in a
 * DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.HoldReleaseGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface HoldReleaseGestureListener {
  
  public void onHoldRelease (DesignerActionEvent<HoldReleaseGestureEvent> actionEvent);
}
