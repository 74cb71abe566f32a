/*
 * Builds each toolbar tool by creating a button or toggle-button tool with a name and tool type,
 * then giving it the shared background colour, an icon decorator made from an image resource path,
 * and an action taken from the editor's action manager. Panel-style tools are simply constructed
 * from the editor. Each group builder calls the single-tool builders again, so every call makes
 * fresh tool instances rather than reusing ones built earlier. The builder owns one toolbar,
 * created in the constructor, and a caller such as the director fills it.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.config.ConfigBasedAdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.Editor3DButtonTool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Editor3DToggleButtonTool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.context.tools.visibility.CheckModeVisibilityStrategy;
import com.melrivel.viewer3D.modular.context.tools.visibility.PartWithBendsVisibilityDecorator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actions.ShowPartTreeAction;
import com.melrivel.viewer3D.modular.toolbar.tools.AxisTool;
import com.melrivel.viewer3D.modular.toolbar.tools.Editor3DSaveViewTool;
import com.melrivel.viewer3D.modular.toolbar.tools.RedGreenLazerButtonTool;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;
import com.melrivel.viewer3D.modular.toolbar.tools.ViewTool;

import java.awt.Color;

public class Editor3DToolBarBuilderImpl implements Editor3DToolBarBuilder {

    /**
     * Hex colour string passed to Color.decode for every component this builder styles, including
     * the toolbar, each tool and each group panel; subclasses reuse it.
     */
    public static final String BACKGROUND_COLOR = "#D5D5D5";

    /**
     * Made once per builder and returned unchanged by getToolBar, so all tools added through one
     * director land on this single instance.
     */
    private final Editor3DToolBar toolBar;

    /**
     * Styles only the toolbar's own component here; each build method styles its tools and groups
     * separately.
     */
    public Editor3DToolBarBuilderImpl() {
        toolBar = new Editor3DToolBar();
        toolBar.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
    }

    @Override
    public Editor3DToggleButtonTool buildFlattenButton(Editor3D editor) {
        // Unlike the plain buttons, this tool also gets a visibility strategy: a
        // CheckModeVisibilityStrategy wrapped in a PartWithBendsVisibilityDecorator, the same
        // chain the unflatten tool uses.
        Editor3DToggleButtonTool buttonTool = new Editor3DToggleButtonTool("FlattenButtonTool", Tool.TOOL_TYPE.FLATTEN_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerToggleButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/enclosure-flat.png"));
        // The action comes from the given editor's action manager, so this button triggers the
        // flatten action held by that particular editor.
        button.setAction(editor.getActionManager().getFlattenAction());
        buttonTool.setVisibilityStrategy(new PartWithBendsVisibilityDecorator(new CheckModeVisibilityStrategy()));
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildUndoButton(Editor3D editor) {
        // Undo and redo take their icons from the editor2D toolbar icon path, while the other
        // buttons use the editor3d folder.
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("UndoButtonTool", Tool.TOOL_TYPE.UNDO_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-undo.png"));
        button.setAction(editor.getActionManager().getUndoAction());
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildRedoButton(Editor3D editor) {
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("RedoButtonTool", Tool.TOOL_TYPE.REDO_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-redo.png"));
        button.setAction(editor.getActionManager().getRedoAction());
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildSaveEnclosureButton(Editor3D editor) {
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("SaveEnclosureButtonTool", Tool.TOOL_TYPE.SAVE_ENCLOSURE_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/file-save.png"));
        button.setAction(editor.getActionManager().getSaveAction());
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildSaveAsEnclosureButton(Editor3D editor) {
        // The tool name and type say "new" while the method and icon say "save as"; the action
        // attached is the manager's save-new action.
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("SaveNewEnclosureButtonTool", Tool.TOOL_TYPE.SAVE_NEW_ENCLOSURE_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/file-save-as.png"));
        button.setAction(editor.getActionManager().getSaveNewAction());
        return buttonTool;
    }
    @Override
    public Editor3DButtonTool buildLoadEnclosureButton(Editor3D editor) {
        // Load is named and typed as "open" and uses the manager's load-enclosure action.
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("OpenEnclosureButtonTool", Tool.TOOL_TYPE.OPEN_ENCLOSURE_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/file-open.png"));
        button.setAction(editor.getActionManager().getLoadEnclosureAction());
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildShowPartTreeButton(Editor3D editor) {
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("ShowPartTreeButtonTool", Tool.TOOL_TYPE.SHOW_PART_TREE_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/part-view-tree.png"));
        // Unlike the other buttons, this action is not taken from the editor's action manager but
        // made through Guicer, so it is not tied to the editor passed in.
        button.setAction(Guicer.make(ShowPartTreeAction.class));
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildPopUpHelpButton(Editor3D editor) {
        // Overrides the interface default, which returns null, so this builder supplies a real
        // help button.
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("PopUpHelpDialogButtonTool", Tool.TOOL_TYPE.POP_UP_HELP_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/help-help.png"));
        button.setAction(editor.getActionManager().getPopUpHelpAction());
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildNewEnclosureButton(Editor3D editor) {
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("NewEnclosureButtonTool", Tool.TOOL_TYPE.NEW_ENCLOSURE_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/file-new.png"));
        button.setAction(editor.getActionManager().getNewEnclosureAction());
        return buttonTool;
    }

    @Override
    public Editor3DToggleButtonTool buildPanButton(Editor3D editor) {
        Editor3DToggleButtonTool buttonTool = new Editor3DToggleButtonTool("PanButtonTool", Tool.TOOL_TYPE.PAN_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerToggleButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/view-pan.png"));
        button.setAction(editor.getActionManager().getPanAction());
        return buttonTool;
    }

    @Override
    public Editor3DToggleButtonTool buildRotateButton(Editor3D editor) {
        Editor3DToggleButtonTool buttonTool = new Editor3DToggleButtonTool("RotateButtonTool", Tool.TOOL_TYPE.ROTATE_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerToggleButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/view-rotate.png"));
        button.setAction(editor.getActionManager().getRotateAction());
        // Rotate starts selected while pan is left unselected, so the view group first shows
        // rotate as the chosen toggle.
        button.setSelected(true);
        return buttonTool;
    }

    @Override
    public Editor3DButtonTool buildResetViewButton(Editor3D editor) {
        Editor3DButtonTool buttonTool = new Editor3DButtonTool("ResetViewButtonTool", Tool.TOOL_TYPE.RESET_VIEW_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setforGroundDecorator( new CustomButtonImageDecorator("com/melrivel/icons/editor3d/view-reset.png"));
        button.setAction(editor.getActionManager().getResetViewPointAction());
        return buttonTool;
    }

    @Override
    
    public Editor3DPanelTool buildSaveViewButton(Editor3D editor) {
        // The save-view tool is a panel tool built from the editor's notifier and the editor
        // itself, with none of the button styling applied here.
        return new Editor3DSaveViewTool(editor.getNotifier(),editor);
    }

    @Override
    public Editor3DToggleButtonTool buildUnFlattenButton(Editor3D editor) {
        Editor3DToggleButtonTool buttonTool = new Editor3DToggleButtonTool("UnFlattenButtonTool", Tool.TOOL_TYPE.UNFLATTEN_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerToggleButton button = buttonTool.getComponent();
        button.setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor3d/enclosure-bent.png"));
        button.setAction(editor.getActionManager().getUnflattenAction());
        buttonTool.setVisibilityStrategy(new PartWithBendsVisibilityDecorator(new CheckModeVisibilityStrategy()));
        return buttonTool;
    }

    @Override
    public SwitchProjectionTypeTool buildSwitchProjectionTypeTool(Editor3D editor) {
        // The projection, axis and view tools are built whole from the editor; any styling they
        // have is set in their own classes, not here.
        return new SwitchProjectionTypeTool(editor);
    }

    @Override
    public Editor3DTool buildAxisTool(Editor3D editor) {
        return new AxisTool(editor);
    }

    @Override
    public Editor3DPanelTool buildViewTool(Editor3D editor) {
        return new ViewTool(editor);
    }

    @Override
    public Editor3DButtonTool buildRedGreenLazerButton(Editor3D editor) {
        // A RedGreenLazerButtonTool is returned through its Editor3DButtonTool type. It gets no
        // icon decorator, and its label is fixed text set after the action is attached.
        Editor3DButtonTool buttonTool = new RedGreenLazerButtonTool("RedGreenLazerButtonTool", Tool.TOOL_TYPE.RED_GREEN_LAZER_BUTTON_TOOL);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerButton button = buttonTool.getComponent();
        button.setAction(editor.getActionManager().getRedGreenLazerAction());
        button.setText("Change to Mark Green at Laser");
        return buttonTool;
    }

    @Override
    public Editor3DToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public ToolGroupImpl buildFileToolGroup(Editor3D editor) {
        // Adds the four file buttons in order: new, open, save, save as. The subassembly builder
        // overrides this with only the two save buttons.
        ToolGroupImpl group = new ToolGroupImpl<>("File");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        group.addTool(buildNewEnclosureButton(editor));
        group.addTool(buildLoadEnclosureButton(editor));
        group.addTool(buildSaveEnclosureButton(editor));
        group.addTool(buildSaveAsEnclosureButton(editor));
        return group;
    }

    @Override
    public ToolGroupImpl buildViewToolGroup(Editor3D editor) {
        // The view group order is view panel, rotate, pan, lock view, reset, axis. Lock view is
        // null for users who are not mechanical admins, and that null is passed to addTool as is.
        ToolGroupImpl group = new ToolGroupImpl<>("View");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        group.addTool(buildViewTool(editor));
        group.addTool(buildRotateButton(editor));
        group.addTool(buildPanButton(editor));
        group.addTool(buildLockViewButton(editor));
        group.addTool(buildResetViewButton(editor));
        group.addTool(buildAxisTool(editor));
        return group;
    }

    @Override
    public ToolGroupImpl buildEnclosureToolGroup(Editor3D editor) {
        ToolGroupImpl group = new ToolGroupImpl<>("Enclosure");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        // Makes new unflatten and flatten tools, separate from the ones the director builds and
        // adds straight to the toolbar.
        group.addTool(buildUnFlattenButton(editor));
        group.addTool(buildFlattenButton(editor));
        return group;
    }

    @Override
    public ToolGroupImpl buildPartViewToolGroup(Editor3D editor) {
        ToolGroupImpl group = new ToolGroupImpl<>("Part View");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        group.addTool(buildShowPartTreeButton(editor));
        return group;
    }

    @Override
    public ToolGroupImpl buildHelpToolGroup(Editor3D editor) {
        ToolGroupImpl group = new ToolGroupImpl<>("Help");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        group.addTool(buildPopUpHelpButton(editor));
        return group;
    }

    @Override
    public ToolGroupImpl buildEditToolGroup(Editor3D editor) {
        ToolGroupImpl group = new ToolGroupImpl<>("Edit");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        // Holds undo and redo; the director adds this group only for program admins.
        group.addTool(buildUndoButton(editor));
        group.addTool(buildRedoButton(editor));
        return group;
    }

    @Override
    public Editor3DTool buildLockViewButton(Editor3D editor) {
        // Admin status is read from a Guicer-made preference provider on each call. Only
        // mechanical admins get the tool; everyone else gets null.
        ConfigBasedAdminPreferenceProvider adminPreferences = Guicer.make(ConfigBasedAdminPreferenceProvider.class);
        if(!adminPreferences.isMechanicalAdmin()){
            return null;
        }
        Editor3DToggleButtonTool buttonTool = new Editor3DToggleButtonTool("LockView", Tool.TOOL_TYPE.LOCK_VIEW_BUTTON);
        buttonTool.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        DesignerToggleButton button = buttonTool.getComponent();
        button.setAction(editor.getActionManager().getLockViewToggleAction());
        // The initial selection copies whether the editor's camera has rotation locked at the
        // moment the button is built.
        button.setSelected(editor.getCamera().isRotationLocked());
        button.setText("Lock View");
        return buttonTool;
    }

}
