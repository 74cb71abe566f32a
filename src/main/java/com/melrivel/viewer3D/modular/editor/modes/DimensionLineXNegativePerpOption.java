/*
 * Sets a dimension line's normal to negative X, after calling zeroOffset with negative Z. The
 * camera argument is never read, so the result depends only on the line and the render root.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer.rendering.camera.Camera;

public class DimensionLineXNegativePerpOption implements DimensionLineTypeOption {

  @SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:WhitespaceAfter"})
  @Override
  public void changeDimensionType(DimensionLine3D dimensionLine, Camera camera,
      Thing3D renderRootThing) {
    
    DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.Z_NEG_DIR);
    DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.X_NEG_DIR);
    
    // If the line then measures zero, the pass is repeated with zeroOffset along negative Y, and
    // the same negative-X normal is applied again.
    if (ScalarMath.isZero(dimensionLine.getMeasuredValue())) {
      DimensionLine3D.zeroOffset(dimensionLine, renderRootThing, VecMath.Y_NEG_DIR);
      DimensionLine3D.applyNormal(dimensionLine, renderRootThing, VecMath.X_NEG_DIR);
    }
  }

}
