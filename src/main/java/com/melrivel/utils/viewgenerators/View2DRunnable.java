/*
 * Wraps a View2DManager so a 2D render can run as a Runnable: run renders with a pbuffer GL
 * instance it creates and disposes itself, and the get2DView methods return the manager's cached
 * image, rendering only when none is cached.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Window;
import java.awt.image.BufferedImage;

/**
 * Generates a 2D view of the selected solid when run.
 */
public class View2DRunnable implements Runnable {
  private final View2DManager manager;
  
  public View2DRunnable(Camera configureCam, int width, int height) {
    this.manager = new View2DManager(configureCam, width, height);
  }

  public View2DRunnable(Camera camera, SelectedSolid selectedSolid, Window theUI, boolean firePopup, int width, int height) {
    this.manager = new View2DManager(camera, selectedSolid, theUI, firePopup, width, height);
  }

  public void setSelectedSolid(SelectedSolid ss) {
    // Clears the manager's cached image, so the next run or get2DView call renders the new
    // selection.
    this.manager.setSelectedSolid(ss);
  }
  
  @Override
  public void run() {
    if (manager != null) {
      manager.make2DViewForRunnable();
    }
  }
  
  public BufferedImage get2DView() {
    return manager.get2DView();
  }

  public BufferedImage get2DView(GLInstance instance) {
    return manager.get2DView(instance);
  }
  
}
