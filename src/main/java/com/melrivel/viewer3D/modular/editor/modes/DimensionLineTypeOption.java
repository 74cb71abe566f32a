/*
 * Contract for switching a dimension line to another orientation option, given the viewing camera
 * and the render root thing.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer.rendering.camera.Camera;

public interface DimensionLineTypeOption {
  public void changeDimensionType(DimensionLine3D dimensionLine, Camera camera, Thing3D renderRootThing);
}
