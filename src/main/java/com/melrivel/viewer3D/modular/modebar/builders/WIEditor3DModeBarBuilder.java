/*
 * Builder that points the mode bar at the given manipulator and returns null from nine build
 * methods. It keeps the base move, measure, simple-dimension, snap-point-dimension and callout
 * buttons. The director adds all of these except move only for a mechanical admin, so other users
 * get move as the one non-null standalone tool. The base groups still run: the edit group receives
 * two nulls, the create group a null subassembly tool, and the tools group a null face-to-front
 * tool.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Editor3DToggleButtonTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public class WIEditor3DModeBarBuilder extends Editor3DModeBarBuilder {
    public WIEditor3DModeBarBuilder(Mode3DManipulator mode3DManipulator) {
        modeBar.setMode3DManipulator(mode3DManipulator);
    }

    @Override
    public Editor3DModeToggleTool buildFaceSelectionModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DToggleButtonTool buildEditEnclosurePropertiesToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildWeldModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildChangeFaceToFrontFaceModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildText3DModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildWeldingViewCreationModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildDimensionedViewCreationModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildSubAssemPickModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildFaceToFrontModeToggleButton(Editor3D editor3D) {
        return null;
    }
}
