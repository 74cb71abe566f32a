/*
 * Switches the editor's sketch mode by pressing sketch-bar tools as a user click would. Each press
 * method fetches the tool for a Tool.TOOL_TYPE, mostly resets the sketch line thickness to 1, and
 * fires the tool's action with onDummyAction(true) through tryToolAction. Before firing, the
 * composite path, trim and pattern group presses put caller-supplied option panes into their
 * actions. Their no-argument overloads supply fresh DefaultOptionPane instances instead. The
 * boolean result only says whether an action was found and fired.
 */
package com.melrivel.viewer2D.modular.editor.utils;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.ChangePathSketchModeAction;
import com.melrivel.viewer2D.modular.editor.actions.ChangePatternGroupSketchModeAction;
import com.melrivel.viewer2D.modular.editor.actions.ChangeTrimSketchModeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorZoomInAction;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class Editor2DSketchBarInteractor {

    private final Editor editor;

    public Editor2DSketchBarInteractor(Editor editor) {
        this.editor = editor;
    }

    /**
     * The line thickness is set before the tool is checked, so it changes to 1 even when the press
     * returns false.
     */
    public boolean pressMoveSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.MOVE_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressCircleSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.CIRCLE_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressRectangleSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.RECTANGLE_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressEllipseSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.ELLIPSE_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressTextSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.TEXT_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    /**
     * Lets the caller supply the two panes that the composite path action will use, instead of
     * whatever it held before.
     */
    public boolean pressCompositePathSketchMode(OptionPane comppathPane, OptionPane internalSegmentsPane) {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.COMP_PATH_MODE);
        editor.getSketchManager().setLineThickness(1);

        // The panes are set only when the tool's action is a ChangePathSketchModeAction, and they
        // are set before firing so the action already has them when it runs; an action of any
        // other class is fired unchanged.
        if (null != selectedTool && selectedTool.getComponent().getAction() instanceof ChangePathSketchModeAction) {
            ChangePathSketchModeAction action = (ChangePathSketchModeAction) selectedTool.getComponent().getAction();
            action.setCompPathPane(comppathPane);
            action.setInternalSegmentsPane(internalSegmentsPane);
        }

        return tryToolAction(selectedTool);
    }

    public boolean pressLineSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.LINE_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressBitmapSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.BITMAP_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressArcSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.ARC_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    public boolean pressDimensionLineSketchMode() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.DIMENSION_MODE);
        editor.getSketchManager().setLineThickness(1);
        return tryToolAction(selectedTool);
    }

    /**
     * The five panes are handed over by name, so the order of the setter calls below does not
     * matter; they take effect only when the tool carries a ChangeTrimSketchModeAction.
     */
    public boolean pressTrimSketchMode(OptionPane nonPathOptionPane, OptionPane selectObjectPane, OptionPane setupPane, OptionPane quickExitPane, OptionPane nonClosedCutoutsPane) {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.TRIM_MODE);
        editor.getSketchManager().setLineThickness(1);

        if (null != selectedTool && selectedTool.getComponent().getAction() instanceof ChangeTrimSketchModeAction) {
            ChangeTrimSketchModeAction action = (ChangeTrimSketchModeAction) selectedTool.getComponent().getAction();
            action.setQuickExitPane(quickExitPane);
            action.setSetupPane(setupPane);
            action.setSelectObjectPane(selectObjectPane);
            action.setNonPathOptionPane(nonPathOptionPane);
            action.setNonClosedCutoutsPane(nonClosedCutoutsPane);
        }

        return tryToolAction(selectedTool);
    }

    /**
     * Gives each of the five trim panes its own new DefaultOptionPane rather than sharing one
     * instance.
     */
    public boolean pressTrimSketchMode() {
        OptionPane nonPathOptionPane = new DefaultOptionPane();
        OptionPane selectObjectPane = new DefaultOptionPane();
        OptionPane setupPane = new DefaultOptionPane();
        OptionPane quickExitPane = new DefaultOptionPane();
        OptionPane nonClosedCutoutsPane = new DefaultOptionPane();

        return pressTrimSketchMode(nonPathOptionPane, selectObjectPane, setupPane, quickExitPane, nonClosedCutoutsPane);
    }

    /**
     * Works like the trim press, but injects only the setup and quick-exit panes, and only into a
     * ChangePatternGroupSketchModeAction.
     */
    public boolean pressPatternGroupSketchMode(OptionPane setupPane, OptionPane quickExitPane) {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.PATTERNGROUP_MODE);
        editor.getSketchManager().setLineThickness(1);

        if (null != selectedTool && selectedTool.getComponent().getAction() instanceof ChangePatternGroupSketchModeAction) {
            ChangePatternGroupSketchModeAction action = (ChangePatternGroupSketchModeAction) selectedTool.getComponent().getAction();
            action.setSetupPane(setupPane);
            action.setQuickExitPane(quickExitPane);
        }

        return tryToolAction(selectedTool);
    }

    /**
     * Supplies two fresh DefaultOptionPane instances for the pattern group action.
     */
    public boolean pressPatternGroupSketchMode() {
        OptionPane setupPane = new DefaultOptionPane();
        OptionPane quickExitPane = new DefaultOptionPane();

        return pressPatternGroupSketchMode(setupPane, quickExitPane);
    }

    public void pressPlaceThing2DSketchMode(Thing2D thing) {
    }

    /**
     * Unlike the mode presses, this leaves the line thickness alone; Editor2DInteractor.place
     * relies on it to pick the cutout draw type before pasting.
     */
    public boolean pressCutoutType() {
        EditorSketchTool selectedTool = editor.getSketchBar().getTool(Tool.TOOL_TYPE.CUTOUT_BUTTON_DRAW_TYPE);
        return tryToolAction(selectedTool);
    }

    /**
     * Needs both the tool and its component's action to be non-null. True means
     * onDummyAction(true) was called, not that the mode actually changed.
     */
    private boolean tryToolAction(EditorSketchTool selectedTool) {
        if (null != selectedTool && null != selectedTool.getComponent().getAction()) {
            selectedTool.getComponent().getAction().onDummyAction(true);
            return true;
        }
        return false;
    }

    /**
     * Builds a new EditorZoomInAction on each call rather than looking up a bar tool, so it does
     * not depend on the sketch bar having a zoom tool, and it reports no result.
     */
    public void pressZoomInSketchMode() {
        EditorZoomInAction zoomInAction = new EditorZoomInAction(editor);
        editor.getSketchManager().setLineThickness(1);
        zoomInAction.onDummyAction(true);
    }

}
