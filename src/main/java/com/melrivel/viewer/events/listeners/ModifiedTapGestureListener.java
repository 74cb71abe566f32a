/*
 * Callback for modified taps: implementers receive the modified tap event inside a
 * DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.ModifiedTapGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface ModifiedTapGestureListener {
  
  public void onModTap (DesignerActionEvent<ModifiedTapGestureEvent> actionEvent);
}
