/*
 * Callback for taps: implementers receive the tap event wrapped in a DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.TapGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface TapGestureListener {

  public void onTap(DesignerActionEvent<TapGestureEvent> actionEvent);
}
