/*
 * Switches a dimension line to the Z-negative perpendicular type by calling zeroOffset along
 * X_NEG_DIR and then applyNormal with Z_NEG_DIR on the render root.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer.rendering.camera.Camera;

public class DimensionLineZNegativePerpOption implements DimensionLineTypeOption {

  @Override
  public void changeDimensionType(DimensionLine3D dimensionLine, Camera camera, Thing3D renderRootThing) {
    DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.X_NEG_DIR);
    DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.Z_NEG_DIR);

    // Checked after the first pair has run; a zero measurement repeats it with Y_NEG_DIR passed to
    // zeroOffset while the normal stays Z_NEG_DIR.
    if (ScalarMath.isZero(dimensionLine.getMeasuredValue())) {
      // LOOK AT THE TOP ANGLE ZPERP
      DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.Y_NEG_DIR);
      DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.Z_NEG_DIR);
    }
  }
}
