/*
 * Keeps every base button and tool group unchanged and only points the mode bar at the given
 * manipulator.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Mode3DManipulator;

public class WeldAWIModeBarBuilder extends Editor3DModeBarBuilder {
    public WeldAWIModeBarBuilder(Mode3DManipulator mode3DManipulator) {
        modeBar.setMode3DManipulator(mode3DManipulator);
    }
}
