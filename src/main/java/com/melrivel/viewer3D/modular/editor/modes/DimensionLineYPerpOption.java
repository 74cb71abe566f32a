/*
 * Switches a dimension line to the Y perpendicular type by calling zeroOffset along X_DIR and then
 * applyNormal with Y_DIR; it mirrors the Y-negative option with positive axes.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer.rendering.camera.Camera;

public class DimensionLineYPerpOption implements DimensionLineTypeOption {

  @Override
  public void changeDimensionType(DimensionLine3D dimensionLine, Camera camera, Thing3D renderRootThing) {
    DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.X_DIR);
    DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.Y_DIR);

    // A zero measurement after the first pair falls back to Z_DIR as the zeroOffset direction,
    // with the Y_DIR normal applied again.
    if (ScalarMath.isZero(dimensionLine.getMeasuredValue())) {
      // LOOK AT THE FRONT ANGLE YPERP
      DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.Z_DIR);
      DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.Y_DIR);
    }
  }

}
