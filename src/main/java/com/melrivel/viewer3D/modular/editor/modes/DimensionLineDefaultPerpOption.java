/*
 * Resets a dimension line to its default perpendicular by clearing its second-point offset and
 * then applying the direction that DimensionSelectSecondState computes from the camera, the line
 * and the render root.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.DimensionSelectSecondState;

public class DimensionLineDefaultPerpOption implements DimensionLineTypeOption {

  @SuppressWarnings("checkstyle:WhitespaceAroundCheck")
  @Override
  public void changeDimensionType(DimensionLine3D dimensionLine, Camera camera, Thing3D renderRootThing) {
    // A new double[3] holds all zeros, so the offset becomes the zero vector before the default
    // direction is computed and applied.
    dimensionLine.setP2Offset(new double[3]);
    double[] defaultPerp = DimensionSelectSecondState.getDefaultPerp(camera, dimensionLine, renderRootThing);
    DimensionLine3D.setPerpendicular(dimensionLine, renderRootThing, defaultPerp);
  }

}
