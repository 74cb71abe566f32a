package com.melrivel.things.thing2d;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.image.BufferedImage;

/**
 * Callback methods for creating the images of a projected view.
 */
public interface ProjectedViewCreationCallBack {
  /**
   * Builds the image of one face of the view, by index, as seen from the camera.
   */
  public BufferedImage createAdjustedImage(IsProjectedView view, Camera camera, int faceIndex);
  public BufferedImage createBaseImage(IsProjectedView view, Camera camera);
}
