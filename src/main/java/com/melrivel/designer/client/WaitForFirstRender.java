/*
 * Relays the first render to the registered startup listeners, passing each one the designer, then
 * forgets them.
 */
package com.melrivel.designer.client;

import com.melrivel.viewer.rendering.IFirstRenderListener;

import java.util.HashSet;
import java.util.Set;

public class WaitForFirstRender implements IFirstRenderListener {
  private final JDesigner designer;
  private final Set<IStartupCompleteListener> startupListeners = new HashSet<>();

  public WaitForFirstRender(JDesigner designer) {
    this.designer = designer;
  }

  @Override
  public void onFirstRender() {
    // The set is cleared after notifying, so each listener runs once. The HashSet drops duplicate
    // registrations and gives no call order.
    startupListeners.forEach(l -> l.onStarted(designer));
    startupListeners.clear();
  }

  public void addListener(IStartupCompleteListener listener) {
    startupListeners.add(listener);
  }
}
