/*
 * Does the reverse of the arc action: it turns arc drawing off in an active composite-path sketch,
 * either through this action or through the LINE_MODE keystroke in the editor's focused window.
 * Here setArcMode acts only when the current CompPathSketchMode is drawing arcs and the first
 * ArcOrLineSegmentTool's multi-select tool is named "ArcLineTool". Observers are notified even
 * when nothing changed.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ArcOrLineSegmentTool;

import java.awt.event.ActionEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class CompositePathLineDrawModeAction extends EditorAction {

    public CompositePathLineDrawModeAction(Editor theEditor, boolean disableActionWhenTyping) {
        super(theEditor, disableActionWhenTyping);
        setName("Line Mode");
        setShortDescription("Switch to drawing lines.");
    }
    
    @Override
    protected void addKeyBindings()
    {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The key built from "Line mode" links the keystroke in the input map to this action in
        // the action map, so both entries must use the same key.
        String arcModeActionKey = getUniqueActionMapKey("Line mode");
        inputMap.put(EditorKeyBindings.LINE_MODE, arcModeActionKey);
        putInActionMap(arcModeActionKey); 
    }

    public void actionPerformed(ActionEvent e) {
        setArcMode();
        notifyObserver();
    }

    public void setArcMode() {
        if (editor.getSketchManager().getCurrentMode() instanceof CompPathSketchMode) {
            CompPathSketchMode compPathSketchMode = (CompPathSketchMode) editor.getSketchManager().getCurrentMode();
            // When the sketch is already in line mode there is nothing to do, so repeated
            // keystrokes do not call setSegmentMode again.
            if (compPathSketchMode.isDrawingArc()) {
                ArcOrLineSegmentTool tool = editor.getContextManager().getToolsByClass(ArcOrLineSegmentTool.class).get(0);
                MultiSelectTool mst = tool.getMST();
                if (mst.getToolName().equals("ArcLineTool")) {
                    // Sets the label to "Line" and clears the arc flag before calling
                    // setSegmentMode, the mirror of what the arc action sets.
                    mst.setActiveLabel("Line");
                    compPathSketchMode.setDrawingArc(false);
                    compPathSketchMode.setSegmentMode();
                }
            }
        }
    }
}
