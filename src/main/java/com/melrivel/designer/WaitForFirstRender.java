/*
 * Passes the renderer's first-render event on to the registered startup listeners with the
 * designer, then clears them, so each registration fires once.
 */
package com.melrivel.designer;

import com.melrivel.viewer.rendering.IFirstRenderListener;

import java.util.HashSet;
import java.util.Set;

public class WaitForFirstRender implements IFirstRenderListener {
  private final JDesigner designer;
  /**
   * A HashSet, so a listener added twice is called once, and the call order is unspecified.
   */
  private final Set<IStartupCompleteListener> startupListeners = new HashSet<>();

  public WaitForFirstRender(final JDesigner designer) {
    this.designer = designer;
  }

  @Override
  public void onFirstRender() {
    startupListeners.forEach(l -> l.onStarted(designer));
    startupListeners.clear();
  }
  
  public void addListener(final IStartupCompleteListener listener) {
    startupListeners.add(listener);
  }
}
