/*
 * Callback for touch moves: implementers receive the raw TouchEvent inside a DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface TouchMovedListener {

  public void onTouchMoved (DesignerActionEvent<TouchEvent> actionEvent);
}
