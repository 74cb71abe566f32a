/*
 * Drives an Editor3DModeBarBuilder to fill that builder's mode bar. makeModeBar points the bar at
 * the editor and asks the builder for every standalone toggle tool and the three tool groups. It
 * then adds them all to the bar and finishes with a validation call. The builder decides which
 * tools exist and may return null for some, while this class applies its own mechanical-admin
 * check to the measure, dimension and callout buttons.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public class Editor3DModeBarDirector {
    /**
     * The builder owns the mode bar; this class keeps no bar of its own and always reads it
     * through the builder.
     */
    private final Editor3DModeBarBuilder builder;
    public Editor3DModeBarDirector(Editor3DModeBarBuilder builder) {
        this.builder = builder;
    }

    /**
     * Every tool is built before any is added, so each build method runs whatever the admin
     * settings. For a non-mechanical admin, the measure, dimension and callout buttons built here
     * are simply never added.
     */
    public void makeModeBar(Editor3D editor3D) {
        Editor3DModeBar modeBar = getModeBar();

        // make sure the manipulator is set in the modeBar
        modeBar.setMode3DManipulator(editor3D);

        Editor3DModeToggleTool faceSelectionButton = builder.buildFaceSelectionModeToggleButton(editor3D);
        Editor3DModeToggleTool moveModeButton = builder.buildMoveModeToggleButton(editor3D);
        Editor3DModeToggleTool measureModeButton = builder.buildMeasureModeToggleButton(editor3D);
        Editor3DModeToggleTool faceToFrontButton = builder.buildFaceToFrontModeToggleButton(editor3D);
        Editor3DModeToggleTool subAssPickButton = builder.buildSubAssemPickModeToggleButton(editor3D);
        Editor3DModeToggleTool calloutSketchButton = builder.buildCalloutSketchModeToggleButton(editor3D);
        Editor3DModeToggleTool unbentViewCreationButton = builder.buildDimensionedViewCreationModeToggleButton(editor3D);
        Editor3DModeToggleTool weldingViewCreationButton = builder.buildWeldingViewCreationModeToggleButton(editor3D);
        Editor3DModeToggleTool simpleDimensionLineButton = builder.buildSimpleDimensionLineModeToggleButton(editor3D);
        Editor3DModeToggleTool snapPointDimensionLineButton = builder.buildSmartDimensionLineModeToggleButton(editor3D);
        Editor3DModeToggleTool text3DButton = builder.buildText3DModeToggleButton(editor3D);
        Editor3DModeToggleTool changeFaceFrontButton = builder.buildChangeFaceToFrontFaceModeToggleButton(editor3D);
        Editor3DModeToggleTool weldButton = builder.buildWeldModeToggleButton(editor3D);

        ToolGroup editGroup = builder.buildEditGroup(editor3D);

        ToolGroup toolsGroup = builder.buildToolsGroup(editor3D);

        ToolGroup createGroup = builder.buildCreateGroup(editor3D);

        // Resolved separately from the builder's own provider field. The checks below decide only
        // which standalone buttons are added; the groups already ran the same check inside the
        // builder.
        AdminPreferenceProvider adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);

        // use the AdminPreferenceProvider instance to make choices about which tools to add to the modebar

        modeBar.addTool(moveModeButton);
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            modeBar.addTool(measureModeButton);
            modeBar.addTool(simpleDimensionLineButton);
            modeBar.addTool(snapPointDimensionLineButton);
        }
        modeBar.addTool(faceToFrontButton);
        modeBar.addTool(faceSelectionButton);
        modeBar.addTool(subAssPickButton);
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            modeBar.addTool(calloutSketchButton);
        }
        modeBar.addTool(unbentViewCreationButton);
        // The text, change-face, welding-view and weld buttons are passed without any check here.
        // Any admin gating for them happens in the builder, which returns null when it withholds
        // one.
        modeBar.addTool(text3DButton);
        modeBar.addTool(changeFaceFrontButton);
        modeBar.addTool(weldingViewCreationButton);
        modeBar.addTool(weldButton);

        modeBar.addToolGroup(editGroup);
        modeBar.addToolGroup(toolsGroup);
        modeBar.addToolGroup(createGroup);

        // Runs once, after every tool and group has been added.
        modeBar.postAddValidation();
    }

    public Editor3DModeBar getModeBar() {
        return builder.getModeBar();
    }
}
