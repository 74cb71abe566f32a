/*
 * Builder for unbent-view creation: it points the mode bar at the given manipulator and overrides
 * twelve build methods to return null. Only the dimensioned-view creation button and the
 * snap-point dimension button are left from the base builder. Through the director, the snap-point
 * button is added only for a mechanical admin, so for other users the dimensioned-view button is
 * the one non-null standalone tool. The base group methods still run with these overrides, so the
 * tools group gets the snap-point button only for a mechanical admin, beside nulls.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Editor3DToggleButtonTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public class UnbentViewCreationEditor3DModeBarBuilder extends Editor3DModeBarBuilder {

    public UnbentViewCreationEditor3DModeBarBuilder(Mode3DManipulator mode3DManipulator) {
        modeBar.setMode3DManipulator(mode3DManipulator);
    }

    @Override
    public Editor3DModeToggleTool buildWeldingViewCreationModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildWeldModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildFaceToFrontModeToggleButton(Editor3D editor3D) {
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
    public Editor3DModeToggleTool buildSimpleDimensionLineModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildCalloutSketchModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildMoveModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildMeasureModeToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildSubAssemPickModeToggleButton(Editor3D editor3D) {
        return null;
    }

    /**
     * Together with the face-selection override below, this leaves buildEditGroup adding two nulls
     * and no real tool.
     */
    @Override
    public Editor3DToggleButtonTool buildEditEnclosurePropertiesToggleButton(Editor3D editor3D) {
        return null;
    }

    @Override
    public Editor3DModeToggleTool buildFaceSelectionModeToggleButton(Editor3D editor3D) {
        return null;
    }
}
