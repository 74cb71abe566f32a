/*
 * Provides a context tool whose component is a two-button line and arc selector that drives
 * composite path drawing. The constructor, each refresh and each visibility check rewire the
 * buttons. Listeners are cleared and both draw mode actions disabled, and only while the current
 * sketch mode is CompPathSketchMode are the arc and line buttons reconnected to their actions and
 * the actions re-enabled. The component is shown only in that mode.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;

public class ArcOrLineSegmentTool extends ContextTool {

    /**
     * The labels "line" and "arc" are the keys later passed to getToggleButtonByLabel, so renaming
     * either one breaks the wiring.
     */
    private MultiSelectTool alTool = new MultiSelectTool(new ArrayList<String>(Arrays.asList(new String[]{"line", "arc"})), "ArcLineTool");

    public MultiSelectTool getMST() {
        return alTool;
    }

    @Override
    public JComponent getComponent() {
        return alTool.getComponent();
    }

    public ArcOrLineSegmentTool(Editor editor) {
        // registerActionListener reads the editor field, so it has to run after the parent
        // constructor.
        super(editor, false);
        registerActionListener();
    }

    // attach this Tool to the correct action listener
    private void registerActionListener() {
        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        // Clearing first stops the repeated calls from refresh and checkVisible from stacking
        // duplicate listeners on the buttons.
        alTool.clearActionListener();
        // Both actions are disabled on every call and re-enabled only in composite path mode, so
        // in any other mode they stay off.
        editor.getActionManager().getCompPathArcDrawModeAction().setEnabled(false);
        editor.getActionManager().getCompPathLineDrawModeAction().setEnabled(false);
        if (mode instanceof CompPathSketchMode) {
            // hook the arc and line buttons to their draw mode actions
            alTool.getToggleButtonByLabel("arc").addActionListener(editor.getActionManager().getCompPathArcDrawModeAction());
            alTool.getToggleButtonByLabel("line").addActionListener(editor.getActionManager().getCompPathLineDrawModeAction());
            editor.getActionManager().getCompPathArcDrawModeAction().setEnabled(true);
            editor.getActionManager().getCompPathLineDrawModeAction().setEnabled(true);
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // An empty result is returned because the selector does not change any selected object.
        return new DesignCheckResults();
    }

    @Override
    public void onRefreshTool() {
        registerActionListener();
    }

    // visible only while drawing a composite path
    @Override
    public void checkVisible() {
        // Rewiring comes before the visibility change so the buttons are connected to the right
        // actions once they become visible.
        registerActionListener();
        this.getComponent().setVisible(editor.getSketchManager().getCurrentMode() instanceof CompPathSketchMode);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void updateToolFont(Font font) {
        alTool.updateToolFont(font);
        // Revalidating lets the layout pick up size changes caused by the new font.
        this.getComponent().revalidate();
    }
}
