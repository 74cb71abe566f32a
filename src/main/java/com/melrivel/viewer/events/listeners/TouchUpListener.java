/*
 * Callback for touch-up: implementers receive the raw TouchEvent inside a DesignerActionEvent.
 */
package com.melrivel.viewer.events.listeners;

import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface TouchUpListener {

  public void onTouchUp (DesignerActionEvent<TouchEvent> actionEvent);
}
