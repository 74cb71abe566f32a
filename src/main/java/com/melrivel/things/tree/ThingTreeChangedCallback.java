package com.melrivel.things.tree;

/**
 * Implemented by the dialog so the notes editor can ask for a full refresh from the root.
 */
public interface ThingTreeChangedCallback
{
  
  /** Called when the thing tree has changed and needs to be refreshed. */
  public void thingTreeChangedCallback();
}
