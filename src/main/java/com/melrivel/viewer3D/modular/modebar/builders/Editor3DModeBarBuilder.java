/*
 * Base builder for the 3D editor's mode bar. Each build method makes a new toggle tool wired to
 * one action from the editor's action manager, and gives it either an icon decorator or a text
 * label. The group methods put some of those same tools into vertical tool groups. The mode bar is
 * created with the builder and handed out through getModeBar, and Editor3DModeBarDirector fills
 * it. Subclasses narrow the bar by overriding build methods to return null; because the group
 * methods call these overridable methods, such overrides also change what goes into the groups.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DToggleButtonTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

import javax.swing.BoxLayout;

public abstract class Editor3DModeBarBuilder {
    // the mode bar that this builder builds
    protected final Editor3DModeBar modeBar = new Editor3DModeBar();
    /**
     * Resolved through Guicer when the builder is instantiated, so it is ready before any subclass
     * constructor body runs. The admin-gated methods below query it each time they are called.
     */
    protected final AdminPreferenceProvider adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);

    /**
     * Uses Editor3DToggleButtonTool rather than the mode toggle type the other buttons use. The
     * director never calls this on its own, so it reaches the bar only through buildEditGroup.
     */
    public Editor3DToggleButtonTool buildEditEnclosurePropertiesToggleButton(Editor3D editor3D) {
        Editor3DToggleButtonTool modeToggleButton = new Editor3DToggleButtonTool(editor3D.getActionManager().getEditEnclosurePropertiesAction(), "EditPropertiesTool", Tool.TOOL_TYPE.EDIT_PROPERTIES);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/edit-properties.png");
        // The icon resource path is wrapped in a decorator and set on the tool's component. The
        // other icon buttons below repeat these same three steps.
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildMoveModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getChangeMoveSketchModeAction(), "MoveModeTool", Tool.TOOL_TYPE.MOVE_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/edit-move.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildFaceSelectionModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getPickThingModeAction(), "EditFaceModeTool", Tool.TOOL_TYPE.PICK_THING_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/edit-face.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildMeasureModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getMeasureModeAction(), "MeasureModeTool", Tool.TOOL_TYPE.MEASURE_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/tools-measure.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildFaceToFrontModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getFaceToFrontModeAction(), "FaceToFrontModeTool", Tool.TOOL_TYPE.FACE_TO_FRONT_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/tools-face-front.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildSubAssemPickModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getPickSubAssemAction(), "CreateSubAssemblyModeTool", Tool.TOOL_TYPE.PICK_SUB_ASSEM_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/create-subassembly.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildCalloutSketchModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getCalloutSketchModeAction(), "CalloutSketchModeTool", Tool.TOOL_TYPE.CALLOUT_SKETCH_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/create-callout.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    /**
     * Unlike its neighbours, this button gets neither an icon decorator nor a text label, so it
     * shows only what the tool and its action supply.
     */
    public Editor3DModeToggleTool buildDimensionedViewCreationModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(
                editor3D.getActionManager().getDimensionedViewCreationEditor3DModeAction(),
                "DimensionedViewCreationModeTool",
                Tool.TOOL_TYPE.DIMENSIONED_VIEW_CREATION_MODE);
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildWeldingViewCreationModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(
                editor3D.getActionManager().getWeldingViewCreationEditor3DModeAction(),
                "WeldingViewCreationModeTool",
                Tool.TOOL_TYPE.WELDING_VIEW_CREATION_MODE);
        // Labelled with fixed text instead of an icon.
        modeToggleButton.getComponent().setText("WeldViewCreation");
        return modeToggleButton;
    }

    public Editor3DModeToggleTool buildSimpleDimensionLineModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getSimpleDimensionLineSketchModeAction(), "SimpleDimensionLineModeTool", Tool.TOOL_TYPE.SIMPLE_DIMENSION_LINE_SKETCH_MODE);
        // Uses the same icon resource as buildSmartDimensionLineModeToggleButton, so the two
        // dimension buttons differ only in their action and tool type.
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/tools-dimension.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    /**
     * Despite the method name, this wires the snap-point dimension sketch action and tool type.
     * The director stores the result as its snap-point button.
     */
    public Editor3DModeToggleTool buildSmartDimensionLineModeToggleButton(Editor3D editor3D) {
        Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getSnapPointDimensionSketchModeAction(), "SnapPointDimensionSketchModeTool", Tool.TOOL_TYPE.SNAP_POINT_DIMENSION_SKETCH_MODE);
        CustomButtonImageDecorator backGroupButtonDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor3d/tools-dimension.png");
        modeToggleButton.getComponent().setforGroundDecorator(backGroupButtonDecorator);
        return modeToggleButton;
    }

    /**
     * Returns null unless the preference reports a mechanical admin, and callers get that null as
     * the button. When built, the button carries a text label rather than an icon.
     */
    public Editor3DModeToggleTool buildText3DModeToggleButton(Editor3D editor3D) {
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getText3DSketchModeAction(), "Text3DModeTool", Tool.TOOL_TYPE.TEXT3D_SKETCH_MODE);
            modeToggleButton.getComponent().setText("Text");
            return modeToggleButton;
        }
        return null;
    }

    public Editor3DModeToggleTool buildChangeFaceToFrontFaceModeToggleButton(Editor3D editor3D) {
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getChangeFaceToFrontModeAction(),"ChangeFaceToFrontModeTool", Tool.TOOL_TYPE.CHANGE_FACE_TO_FRONT_MODE);
            modeToggleButton.getComponent().setText("ChangeFaceToFront");
            return modeToggleButton;
        }
        return null;
    }

    /**
     * Gated on isProgramAdmin, not on isMechanicalAdmin like the text and change-face buttons. A
     * user can therefore get this button without those, or those without it.
     */
    public Editor3DModeToggleTool buildWeldModeToggleButton(Editor3D editor3D) {
        if (adminPreferenceProvider.isProgramAdmin()) {
            Editor3DModeToggleTool modeToggleButton = new Editor3DModeToggleTool(editor3D.getActionManager().getWeldModeAction(),"WeldModeTool", Tool.TOOL_TYPE.WELD_SKETCH_MODE);
            modeToggleButton.getComponent().setText("Weld");
            return modeToggleButton;
        }
        return null;
    }

    /**
     * Calls the two build methods again, so these tools are separate instances from any the
     * director builds on its own. Example: in WIEditor3DModeBarBuilder both overrides return null,
     * so this group is handed two nulls.
     */
    public ToolGroup buildEditGroup(Editor3D editor3D) {
        ToolGroup group = new ToolGroupImpl("Edit");
        group.setToolSpacing(1);
        // BoxLayout is bound to the container given to its constructor, so the group panel itself
        // is passed. Y_AXIS stacks the tools vertically, with the spacing of 1 set on the line
        // above.
        group.setGroupLayout(new BoxLayout(group.getGroupPanel(), BoxLayout.Y_AXIS));
        group.addTool(buildEditEnclosurePropertiesToggleButton(editor3D));
        group.addTool(buildFaceSelectionModeToggleButton(editor3D));
        return group;
    }

    /**
     * Order is move, then the snap-point dimension, measure and simple dimension tools only for a
     * mechanical admin, then face-to-front. Example: for a non-mechanical admin the group holds
     * two tools, move and face-to-front.
     */
    public ToolGroup buildToolsGroup(Editor3D editor3D) {
        ToolGroup group = new ToolGroupImpl("Tools");
        group.setToolSpacing(1);
        group.setGroupLayout(new BoxLayout(group.getGroupPanel(), BoxLayout.Y_AXIS));
        group.addTool(buildMoveModeToggleButton(editor3D));
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            group.addTool(buildSmartDimensionLineModeToggleButton(editor3D));
            group.addTool(buildMeasureModeToggleButton(editor3D));
            group.addTool(buildSimpleDimensionLineModeToggleButton(editor3D));
        }
        group.addTool(buildFaceToFrontModeToggleButton(editor3D));
        return group;
    }

    /**
     * The subassembly pick tool is added on every call. The callout tool is added only for a
     * mechanical admin, matching the check the director applies to its standalone callout button.
     */
    public ToolGroup buildCreateGroup(Editor3D editor3D) {
        ToolGroup group = new ToolGroupImpl("Create");
        group.setToolSpacing(1);
        group.setGroupLayout(new BoxLayout(group.getGroupPanel(), BoxLayout.Y_AXIS));
        group.addTool(buildSubAssemPickModeToggleButton(editor3D));
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            group.addTool(buildCalloutSketchModeToggleButton(editor3D));
        }
        return group;
    }

    /**
     * Returns the one bar created with this builder. The director reaches it through here and
     * fills it in place.
     */
    public Editor3DModeBar getModeBar() {
        return modeBar;
    }
}
