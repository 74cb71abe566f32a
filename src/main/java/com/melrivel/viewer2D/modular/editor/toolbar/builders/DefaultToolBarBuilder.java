/*
 * Builds the pieces of an editor toolbar. Each tool method fetches an action from the editor's
 * action manager (the part tree makes its own), wraps it in a plain or toggle button tool with a
 * name and TOOL_TYPE, and sets an icon decorator from an image path. Each group method makes a
 * named ToolGroupImpl on the grey background and fills it by calling this object's tool methods,
 * so a subclass that overrides one of them changes or empties that slot. The toolbar is created
 * once in the constructor and only handed out by getToolBar; placing groups on it is left to the
 * caller.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.utils.gui.CustomButtonDecoration;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowPartTreeAction;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2DSubGroupSeparator;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2dButtonTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2dToggleButtonTool;

import java.awt.Color;

public class DefaultToolBarBuilder implements EditorToolBarBuilder {
    /**
     * One toolbar per builder, created in the constructor and returned unchanged by getToolBar;
     * nothing in this class adds tools or groups to it.
     */
    protected final EditorToolBar toolBar;

    /**
     * Hex colour decoded with Color.decode for the changes, view, edit and part-view group
     * backgrounds. The grid group and the director decode the same literal themselves, so editing
     * this constant alone leaves those two unchanged.
     */
    public final static String BACKGROUND_COLOR = "#D5D5D5";
    public static final int ELEMENT_SPACING = 4;

    /**
     * The editor passed here only owns the toolbar; every build method takes its own editor
     * argument and wires its tools to that one.
     */
    public DefaultToolBarBuilder(Editor editor) {
      toolBar = new EditorToolBar(editor);
    }

    @Override
    public Editor2DTool buildRejectAndCloseButton(Editor editor) {
      // A plain button tool, not a toggle, combining the name, the TOOL_TYPE constant and the
      // reject-and-close action the action manager holds when this method runs.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "RejectAndCloseTool",
          Tool.TOOL_TYPE.REJECT_AND_CLOSE_BUTTON_TOOL,
          editor.getActionManager().getRejectAndCloseAction()
      );

      // The icon is attached to the tool's component after construction, and each call creates its
      // own decorator instance.
      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/changes-reject.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildAcceptAndCloseButton(Editor editor) {
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "AcceptAndCloseTool",
          Tool.TOOL_TYPE.ACCEPT_AND_CLOSE_BUTTON_TOOL,
          editor.getActionManager().getAcceptAndCloseAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/changes-accept.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildZoomOutButton(Editor editor) {
      // Builds the toggle named ZoomInTool, typed ZOOM_IN_BUTTON_TOOL, with the zoom-in action and
      // the view-zoom-in icon; buildViewGroupTool adds it second.
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "ZoomInTool", Tool.TOOL_TYPE.ZOOM_IN_BUTTON_TOOL,
          editor.getActionManager().getZoomInAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/view-zoom-in.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildZoomInButton(Editor editor) {
      // Builds the toggle named ZoomOutTool, typed ZOOM_OUT_BUTTON_TOOL, with the zoom-out action
      // and the view-zoom-out icon; it is the first tool buildViewGroupTool adds.
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "ZoomOutTool",
          Tool.TOOL_TYPE.ZOOM_OUT_BUTTON_TOOL,
          editor.getActionManager().getZoomOutAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/view-zoom-out.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildPanButton(Editor editor) {
      // Built as a toggle like the zoom tools, wrapping the action manager's editor-draw pan
      // action.
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "PanTool",
          Tool.TOOL_TYPE.PAN_TOOL,
          editor.getActionManager().getEditorDrawPanAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/view-pan.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildResetViewButton(Editor editor) {
      // Reset view is a plain button, added last in the View group after zoom and pan.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "ResetTool",
          Tool.TOOL_TYPE.RESET_VIEW_BUTTON_TOOL,
          editor.getActionManager().getResetViewAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/view-reset.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildRedoButton(Editor editor) {
      // Redo and undo are plain buttons; the edit group adds undo before redo, both after cut,
      // paste and copy.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "RedoTool",
          Tool.TOOL_TYPE.REDO_BUTTON_TOOL,
          editor.getActionManager().getRedoAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-redo.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildUndoButton(Editor editor) {
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "UndoTool",
          Tool.TOOL_TYPE.UNDO_BUTTON_TOOL,
          editor.getActionManager().getUndoAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-undo.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildPasteButton(Editor editor) {
      // Carries the name PastTool and type PAST_BUTTON_TOOL around the paste action; in the edit
      // group it sits between cut and copy.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "PastTool",
          Tool.TOOL_TYPE.PAST_BUTTON_TOOL,
          editor.getActionManager().getPasteAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-paste.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildCopyButton(Editor editor) {
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "CopyTool",
          Tool.TOOL_TYPE.COPY_BUTTON_TOOL,
          editor.getActionManager().getCopyAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-copy.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildCutButton(Editor editor) {
      // Cut is the first tool the edit group adds, and like copy and paste it is a plain button.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "CutTool",
          Tool.TOOL_TYPE.CUT_BUTTON_TOOL,
          editor.getActionManager().getCutAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/edit-cut.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildShowOutsideButton(Editor editor) {
      // Toggle for the outside view. Its icon is not set here but by the listener below, so this
      // code sets no decorator on it until the editor reports a root-thing change.
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "ShowOutsideTool",
          Tool.TOOL_TYPE.SHOW_OUTSIDE_BUTTON_TOOL,
          editor.getActionManager().getShowOutsideAction()
      );

      // Registers a new listener on every call, so building this tool twice for one editor leaves
      // two listeners. Each listener updates only the tool made in its own call.
      editor.addRootThingChangedListener(thing -> {
        CustomButtonDecoration outsideooDecorator;
        // A FlatpatternThing2D, or a thing whose top assembly exists and is a single-sheet part
        // assembly, gets part-view-front. No top assembly, or one that is not single-sheet, gets
        // part-view-outside, since orElse(false) turns an empty top assembly into false.
        if(thing instanceof FlatpatternThing2D) {
          outsideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-front.png");
        } else if(thing.getTopAssembly().map(ThingInterrogator::isSingleSheetPartAssembly).orElse(false)) {
          outsideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-front.png");
        } else {
          outsideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-outside.png");
        }
        tool.getComponent().setforGroundDecorator(outsideooDecorator);
      });

      return tool;
    }

    @Override
    public Editor2DTool buildShowInsideButton(Editor editor) {
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "ShowInsideTool",
          Tool.TOOL_TYPE.SHOW_INSIDE_BUTTON_TOOL,
          editor.getActionManager().getShowInsideAction()
      );

      // Mirrors the outside tool: a flat pattern or a single-sheet top assembly shows
      // part-view-back, anything else shows part-view-inside. The icon is set only when the root
      // thing changes.
      editor.addRootThingChangedListener(thing -> {
        CustomButtonDecoration insideooDecorator;
        if(thing instanceof FlatpatternThing2D) {
          insideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-back.png");
        } else if(thing.getTopAssembly().map(ThingInterrogator::isSingleSheetPartAssembly).orElse(false)) {
          insideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-back.png");
        } else {
          insideooDecorator = new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-inside.png");
        }
        tool.getComponent().setforGroundDecorator(insideooDecorator);
      });

      return tool;
    }

    @Override
    public Editor2DTool buildShowPartTreeButton(Editor editor) {
      // The action here is constructed fresh from the editor instead of fetched from the action
      // manager, so each call yields a separate action instance.
      Editor2dButtonTool tool = new Editor2dButtonTool(
          "ShowPartTreeTool",
          Tool.TOOL_TYPE.SHOW_PART_TREE_BUTTON_TOOL,
          new EditorShowPartTreeAction(editor)
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/part-view-tree.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildGridSnapButton(Editor editor) {
      // The three grid tools are toggles; the grid group adds show-grid, then snap, then size.
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "GridSnapTool",
          Tool.TOOL_TYPE.GRID_SNAP_BUTTON_TOOL,
          editor.getActionManager().getGridSnapAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/grid-snap.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildGridSizeButton(Editor editor) {
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "GridSizeTool",
          Tool.TOOL_TYPE.GRID_SIZE_BUTTON_TOOL,
          editor.getActionManager().getGridSizeAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/grid-size.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildGridToggleButton(Editor editor) {
      Editor2dToggleButtonTool tool = new Editor2dToggleButtonTool(
          "ShowGridTool",
          Tool.TOOL_TYPE.SHOW_GRID_BUTTON_TOOL,
          editor.getActionManager().getGridToggleAction()
      );

      tool.getComponent().setforGroundDecorator(new CustomButtonImageDecorator("com/melrivel/icons/editor2D/toolbar/grid-show.png"));

      return tool;
    }

    @Override
    public Editor2DTool buildSymmetryButton(Editor editor) {
      // No foreground decorator is set on this tool, unlike the other tools built here. The
      // director adds it straight to the toolbar rather than to a group.
      Editor2DTool symmetryButton = new Editor2dButtonTool(
        "Symmetries",
        Tool.TOOL_TYPE.SYMMETRY_DETECTION_BUTTON_TOOL,
        editor.getActionManager().getSymmetryDetectionAction()
      );

      return symmetryButton;
    }

    @Override
    public ToolGroup buildChangesGroupTool(Editor editor) {
      // Calls buildAcceptAndCloseButton, then buildRejectAndCloseButton, on this object, so an
      // override returning null passes null to addTool. Subclasses that drop both still get a
      // Changes group object.
      ToolGroup changesGroup = new ToolGroupImpl<>("Changes");

      changesGroup.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));

      Editor2DTool changesAcceptAndCloseButton = buildAcceptAndCloseButton(editor);
      changesGroup.addTool(changesAcceptAndCloseButton);

      Editor2DTool changesRejectAndCloseButton = buildRejectAndCloseButton(editor);
      changesGroup.addTool(changesRejectAndCloseButton);

      return changesGroup;
    }

    @Override
    public ToolGroup buildViewGroupTool(Editor editor) {
      ToolGroup viewGroup = new ToolGroupImpl<>("View");
      viewGroup.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));

      Editor2DTool viewZoomInButton = buildZoomInButton(editor);
      viewGroup.addTool(viewZoomInButton);

      Editor2DTool viewZoomOutButton = buildZoomOutButton(editor);
      viewGroup.addTool(viewZoomOutButton);

      Editor2DTool viewZoomPanButton = buildPanButton(editor);
      viewGroup.addTool(viewZoomPanButton);

      Editor2DTool viewResetButton = buildResetViewButton(editor);
      viewGroup.addTool(viewResetButton);

      return viewGroup;
    }

    @Override
    public ToolGroup buildEditGroupTool(Editor editor) {
      ToolGroup editGroup = new ToolGroupImpl<>("Edit");
      editGroup.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));

      // Adds cut, paste, copy, undo and redo in that order. Subclasses that return null for cut,
      // copy and paste leave undo and redo as the only real tools.
      Editor2DTool cutButton  = buildCutButton(editor);
      editGroup.addTool(cutButton);

      Editor2DTool pasteButton  = buildPasteButton(editor);
      editGroup.addTool(pasteButton);

      Editor2DTool copyButton  = buildCopyButton(editor);
      editGroup.addTool(copyButton);

      Editor2DTool undoButton  = buildUndoButton(editor);
      editGroup.addTool(undoButton);

      Editor2DTool redoButton  = buildRedoButton(editor);
      editGroup.addTool(redoButton);

      return editGroup;
    }

    @Override
    public ToolGroup buildPartViewGroupTool(Editor editor) {
      ToolGroup partViewGroup = new ToolGroupImpl<>("Part View");
      partViewGroup.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));

      // With the default tools, building inside and outside here is what registers their
      // root-thing listeners, so each call of this method adds two more.
      Editor2DTool showInsideButton = buildShowInsideButton(editor);
      partViewGroup.addTool(showInsideButton);

      Editor2DTool showOutsideButton = buildShowOutsideButton(editor);
      partViewGroup.addTool(showOutsideButton);

      // The separator is created directly, not through an overridable method, so it is added even
      // when a subclass returns null for the inside, outside and part-tree tools.
      Editor2DSubGroupSeparator partViewSeparator = new Editor2DSubGroupSeparator("PartTreeSeparator");
      partViewGroup.addTool(partViewSeparator);

      Editor2DTool showPartTreeButton = buildShowPartTreeButton(editor);
      partViewGroup.addTool(showPartTreeButton);

      return partViewGroup;
    }

    @Override
    public ToolGroup buildGridGroupTool(Editor editor) {
      ToolGroup gridGroup = new ToolGroupImpl<>("Grid");
      gridGroup.getComponent().setBackground(Color.decode("#D5D5D5"));

      Editor2DTool toggleGridButton  = buildGridToggleButton(editor);
      gridGroup.addTool(toggleGridButton);

      Editor2DTool gridSnapButton  = buildGridSnapButton(editor);
      gridGroup.addTool(gridSnapButton);

      Editor2DTool gridSizeButton  = buildGridSizeButton(editor);
      gridGroup.addTool(gridSizeButton);

      return gridGroup;
    }

    @Override
    public EditorToolBar getToolBar() {
      // Returns the instance made in the constructor; the director reads it here to add groups and
      // run postAddValidation.
      return toolBar;
    }
}
