/*
 * Supplies the designer's set of context-bar tools by overriding the base builder's factory
 * methods, each override building a new tool around the manipulator it is given. Methods not
 * overridden keep the base class's null or default tool. The overrides declare concrete tool
 * classes as return types, which Java allows as covariant returns. No reset-view tool is built
 * here, so the director's link between the reset-view and show-hide tools is skipped for this
 * builder.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPtVisibiltyTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DTextFieldTool;
import com.melrivel.viewer3D.modular.context.tools.FrontFaceRotationTool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.WeldEditTool;
import com.melrivel.viewer3D.modular.context.tools.WeldSketchTypeTool;
import com.melrivel.viewer3D.modular.editor.tools.AdaptedSnapPtVisibilityTool;
import com.melrivel.viewer3D.modular.editor.tools.Editor3DAdaptedTool;

public class DesignerContextBarBuilder extends Editor3DContextBarBuilder {

    @Override
    public Editor3DMeasureTool buildMeasureTool(Selection3DManipulator selectionEditor) {

        Editor3DMeasureTool measureTool = new Editor3DMeasureTool(selectionEditor);
        return measureTool;
    }

    @Override
    public ShowHideTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        ShowHideTool showHideTool = new ShowHideTool(showHidePartsAble);
        return showHideTool;
    }

    @Override
    public Editor3DSnapPtVisibiltyTool buildSnapPtVisibiltyTool(Draw3DManipulator renderHandler) {

        Editor3DSnapPtVisibiltyTool snapPointVisTool = new Editor3DSnapPtVisibiltyTool(renderHandler);
        return snapPointVisTool;
    }

    @Override
    public Editor3DTool buildAdaptedSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
        // Wraps the adapted snap-point tool in Editor3DAdaptedTool so it can be handled as an
        // Editor3DTool. The name and the snap-point context type go to the adapted tool's
        // constructor.
        Editor3DTool snapPointVisTool = new Editor3DAdaptedTool(new AdaptedSnapPtVisibilityTool(drawingHandler, "SnapPointVisibilityTool", Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT));
        return snapPointVisTool;
    }

    @Override
    public Editor3DTextFieldTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
        return new Editor3DTextFieldTool(selectionEditor);
    }

    @Override
    public FrontFaceRotationTool buildFaceViewRotationTool(View3DManipulator view3DManipulator) {

        // Looks up AdminPreferenceProvider through Guicer on every call rather than holding an
        // injected one. When the user is not a mechanical admin the result is null, and the
        // director still hands that null to the context bar.
        if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
            return new FrontFaceRotationTool(view3DManipulator);
        }
        return null;
    }

    @Override
    public WeldEditTool buildWeldEditTool(Selection3DManipulator selectionEditor) {
        return new WeldEditTool(selectionEditor);
    }

    @Override
    public WeldSketchTypeTool buildWeldSketchTypeTool(Mode3DManipulator mode3DManipulator) {

        return new WeldSketchTypeTool(mode3DManipulator);
    }
}
