/*
 * Builds the tools of a weld context bar: the same show/hide, reset view, measure, snap point,
 * visibility and text field tools as the WI builder, plus two weld tools. One is a sketch type
 * tool built from the mode manipulator; the other is an edit tool built from the selection
 * manipulator. Every override constructs a new tool from the manipulator it receives and keeps
 * nothing. It does not override the mode help tool, so that slot is whatever the base builder
 * supplies.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DRemoveVisibilityTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPtVisibiltyTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DTextFieldTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DVisibilityTool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.WeldEditTool;
import com.melrivel.viewer3D.modular.context.tools.WeldSketchTypeTool;
import com.melrivel.viewer3D.modular.editor.tools.AdaptedSnapPtVisibilityTool;
import com.melrivel.viewer3D.modular.editor.tools.Editor3DAdaptedTool;

import javax.swing.BorderFactory;

public class WeldAWIContextBarBuilder extends Editor3DContextBarBuilder {
    //
    // tools
    //
    
    @Override
    public ShowHideTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        ShowHideTool showHideTool = new ShowHideTool(showHidePartsAble);
        // Only the show/hide and reset view components get the raised bevel border; no other tool
        // from this builder is given one.
        showHideTool.getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        return showHideTool;
    }

    @Override
    public Editor3DResetViewTool buildResetViewTool(View3DManipulator resetViewAble) {
        Editor3DResetViewTool resetViewTool = new Editor3DResetViewTool(resetViewAble);
        resetViewTool.getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        return resetViewTool;
    }

    @Override
    public Editor3DMeasureTool buildMeasureTool(Selection3DManipulator selectionEditor) {
        Editor3DMeasureTool measureTool = new Editor3DMeasureTool(selectionEditor);
        return measureTool;
    }

    @Override
    public Editor3DSnapPtVisibiltyTool buildSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
        Editor3DSnapPtVisibiltyTool snapPointVisTool = new Editor3DSnapPtVisibiltyTool(drawingHandler);
        return snapPointVisTool;
    }

    @Override
    public Editor3DTool buildAdaptedSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
        // The draw manipulator, name string and SNAP_POINT_VISIBILITY_CONTEXT type go into the
        // adapted tool, and the result is wrapped in Editor3DAdaptedTool so it is returned as a
        // general Editor3DTool.
        Editor3DTool 
                snapPointVisTool = new Editor3DAdaptedTool(
                    new AdaptedSnapPtVisibilityTool(
                            drawingHandler,
                            "SnapPointVisibilityTool",
                            Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT)
                );
        return snapPointVisTool;
    }

    @Override
    public Editor3DVisibilityTool buildVisibilityTool(Selection3DManipulator selectionEditor) {
        return new Editor3DVisibilityTool(selectionEditor);
    }

    @Override
    public Editor3DRemoveVisibilityTool buildRemoveVisibilityTool(Selection3DManipulator selectionEditor) {
        return new Editor3DRemoveVisibilityTool(selectionEditor);
    }

    @Override
    public Editor3DTextFieldTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
        return new Editor3DTextFieldTool(selectionEditor);
    }

    @Override
    public WeldSketchTypeTool buildWeldSketchTypeTool(Mode3DManipulator mode3DManipulator) {
        // This is the one tool in this builder built from the mode manipulator; the weld edit tool
        // below takes the selection manipulator, like the visibility and text field tools.
        return new WeldSketchTypeTool(mode3DManipulator);
    }

    @Override
    public WeldEditTool buildWeldEditTool(Selection3DManipulator selectionEditor) {
        return new WeldEditTool(selectionEditor);
    }
}
