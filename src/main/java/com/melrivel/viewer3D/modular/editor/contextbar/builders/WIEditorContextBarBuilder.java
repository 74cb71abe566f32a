/*
 * Supplies the tools for one editor context bar by overriding the base builder's factory methods.
 * Each method wraps the manipulator it is handed in a new tool object and keeps no state, so every
 * call returns a fresh tool. The mode help slot is left empty. The show/hide and reset view tools
 * get a raised bevel border on their Swing component. The snap point visibility tool is offered
 * both directly and through an adapter.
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
import com.melrivel.viewer3D.modular.editor.tools.AdaptedSnapPtVisibilityTool;
import com.melrivel.viewer3D.modular.editor.tools.Editor3DAdaptedTool;

import javax.swing.BorderFactory;

public class WIEditorContextBarBuilder extends Editor3DContextBarBuilder {
    
    
    
    //
    // tools
    //
    @Override
    public Editor3DTool buildModeHelpTool(Mode3DManipulator modeManipulator) {
        // no mode help tool in this context bar
        return null;
    }
    
    @Override
    public ShowHideTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        ShowHideTool showHideTool = new ShowHideTool(showHidePartsAble);
        // The raised bevel border goes only on the show/hide and reset view components; the
        // measure, visibility and text field tools keep the border their component already has.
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
        // The adapted variant builds an AdaptedSnapPtVisibilityTool from the same draw
        // manipulator, a fixed name string and the SNAP_POINT_VISIBILITY_CONTEXT type. It wraps
        // that tool in Editor3DAdaptedTool and returns the wrapper typed as the general
        // Editor3DTool.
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
        // The visibility, remove visibility and text field tools are each built around the
        // selection manipulator passed in, which is handed through unchanged.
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

}
