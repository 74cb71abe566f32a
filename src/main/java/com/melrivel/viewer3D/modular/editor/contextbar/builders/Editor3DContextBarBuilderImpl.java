/*
 * Default full context-bar builder: it overrides almost every factory to build a concrete tool
 * around the given manipulator. It reads the mechanical-admin preference from an
 * AdminPreferenceProvider that Guice injects through the constructor. The unbent, dimensioned and
 * welding view-creation tools and the three mirror tools stay null. Only the reset-model and
 * reset-view tools get extra setup here: a click handler, a label and a border.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.google.inject.Inject;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DButtonTool;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.DimensionLineTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DMeasureTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DRemoveVisibilityTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DSnapPtVisibiltyTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DTextFieldTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DViewAngleContextTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DVisibilityTool;
import com.melrivel.viewer3D.modular.context.tools.FrontFaceRotationTool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.WeldEditTool;
import com.melrivel.viewer3D.modular.context.tools.WeldSketchTypeTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.tools.Adapted3DModeHelpTool;
import com.melrivel.viewer3D.modular.editor.tools.AdaptedSnapPtVisibilityTool;
import com.melrivel.viewer3D.modular.editor.tools.Editor3DAdaptedTool;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

public class Editor3DContextBarBuilderImpl extends Editor3DContextBarBuilder {

    /**
     * Set once by the injected constructor and read only by buildFaceViewRotationTool.
     */
    private AdminPreferenceProvider adminPreferenceProvider;

    @Inject
    public Editor3DContextBarBuilderImpl(AdminPreferenceProvider adminPreferenceProvider) {
        this.adminPreferenceProvider = adminPreferenceProvider;
    }

    /**
     * Only delegates, so the bar is still the one made in the base constructor.
     */
    @Override
    public Editor3DContextBar getContextBar() {
        return super.getContextBar();
    }

    @Override
    public Editor3DTool buildWeldSketchTypeTool(Mode3DManipulator mode3DManipulator) {
        return new WeldSketchTypeTool(mode3DManipulator);
    }

    @Override
    public Editor3DTool buildWeldEditTool(Selection3DManipulator selectionEditor) {
        return new WeldEditTool(selectionEditor);
    }

    @Override
    public Editor3DTool buildFaceViewRotationTool(View3DManipulator view3DManipulator) {

        // Non-admins get null here, so no face rotation tool is placed on the bar.
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            return new FrontFaceRotationTool(view3DManipulator);
        }
        return null;
    }

    @Override
    public Editor3DTool buildRemoveVisibilityTool(Selection3DManipulator selectionEditor) {
        return new Editor3DRemoveVisibilityTool(selectionEditor);
    }

    @Override
    public Editor3DTool buildVisibilityTool(Selection3DManipulator selectionEditor) {
        return new Editor3DVisibilityTool(selectionEditor);
    }

    /**
     * Returns null just as the base method does, so this view-creation tool stays off this bar.
     */
    @Override
    public Editor3DTool buildWeldingViewCreationTool(ActionEventNotifier notifier, View3DManipulator viewManipulator) {
        return null;
    }

    @Override
    public Editor3DTool buildUnbentViewCreationTool(Editor3D editor) {
        return null;
    }

    @Override
    public Editor3DTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
        return new Editor3DTextFieldTool(selectionEditor);
    }

    @Override
    public Editor3DTool buildViewAngleContextTool(View3DManipulator resetViewAble) {
        return new Editor3DViewAngleContextTool(resetViewAble);
    }

    @Override
    public Editor3DTool buildAdaptedSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
        Editor3DTool snapPointVisTool = new Editor3DAdaptedTool(new AdaptedSnapPtVisibilityTool(drawingHandler, "SnapPointVisibilityTool", Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT));
        return snapPointVisTool;
    }

    @Override
    public Editor3DTool buildResetModelTool(Editor3D editor) {
        // The name passed to the constructor and the button text set below are the same string.
        Editor3DButtonTool resetModelButton = new Editor3DButtonTool("Reset Model", Tool.TOOL_TYPE.TOOL);

        // On click the editor's current thing to render, if any, is passed back to
        // setThing3DToRender; with no thing present the click does nothing.
        resetModelButton.getComponent().addActionListener((ActionEvent e) -> {
            editor.getThingToRender().ifPresent((Thing3D thingToRender) -> {
                editor.setThing3DToRender(thingToRender);
            });
        });

        resetModelButton.getComponent().setText("Reset Model");

        return resetModelButton;
    }

    @Override
    public Editor3DTool buildSnapPtVisibiltyTool(Draw3DManipulator renderHandler) {
        Editor3DSnapPtVisibiltyTool snapPointVisTool = new Editor3DSnapPtVisibiltyTool(renderHandler);
        return snapPointVisTool;
    }

    @Override
    public Editor3DTool buildMeasureTool(Selection3DManipulator selectionEditor) {
        return new Editor3DMeasureTool(selectionEditor);
    }

    @Override
    public Editor3DTool buildResetViewTool(View3DManipulator resetViewAble) {
        Editor3DResetViewTool resetViewTool = new Editor3DResetViewTool(resetViewAble);
        // The raised bevel border is applied to the tool's component after construction, before
        // the director adds it.
        resetViewTool.getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        return resetViewTool;
    }

    @Override
    public Editor3DTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        return new ShowHideTool(showHidePartsAble);
    }

    @Override
    public Editor3DTool buildModeHelpTool(Mode3DManipulator modeManipulator) {
        // Repeats the base default exactly.
        return new Editor3DAdaptedTool(new Adapted3DModeHelpTool(modeManipulator, "Mode Help Tool", Tool.TOOL_TYPE.HELP_TOOL));
    }

    @Override
    public Editor3DTool buildDimensionTool(Selection3DManipulator selectionEditor) {
        return new DimensionLineTool(selectionEditor);
    }
}
