/*
 * Base for objects that hold one fixed camera and update it from viewport coordinates and layer
 * draw options.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public abstract class CameraUpdater {

  protected final Camera camera;

  protected CameraUpdater( final Camera camera ) {
    this.camera = camera;
  }

  abstract public void updateCamera(int viewportX, int viewportY, LayerDrawOptions currentDrawOptions);

  public Camera getCamera() {
    return camera;
  }
}
