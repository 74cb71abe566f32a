/*
 * Callback for drag gestures: implementers receive each drag event wrapped in a
 * DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface DragGestureListener {

  public void onDrag(DesignerActionEvent<DragGestureEvent> actionEvent);
}
