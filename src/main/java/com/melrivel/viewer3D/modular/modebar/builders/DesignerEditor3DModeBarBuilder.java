/*
 * Builder that points the mode bar at the given manipulator and returns null for the welding-view
 * and dimensioned-view creation buttons. Every other button and tool group comes from the base
 * builder unchanged.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public class DesignerEditor3DModeBarBuilder extends Editor3DModeBarBuilder {
    public DesignerEditor3DModeBarBuilder(Mode3DManipulator mode3DManipulator) {
        modeBar.setMode3DManipulator(mode3DManipulator);
    }

    @Override
    public Editor3DModeToggleTool buildWeldingViewCreationModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildDimensionedViewCreationModeToggleButton(Editor3D editor3D) {
        return null;
    }
}
