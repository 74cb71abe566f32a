/*
 * Implements RootChangeListener with an onRootThing3DChange that ignores every root change event.
 */
package com.melrivel.things.tree;

import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

public class ThingTreeRootChangedListener implements RootChangeListener
{
  @Override
  public void onRootThing3DChange(RootThingChangeActionEvent evt)
  {
  }  
}
