/*
 * Switches an active composite-path sketch from line segments to arc segments, either through this
 * action or through the ARC_MODE keystroke registered for the editor's focused window. Nothing
 * changes unless three things hold: the current mode is a CompPathSketchMode, it is not already
 * drawing arcs, and the first ArcOrLineSegmentTool's multi-select tool is named "ArcLineTool".
 * Observers are notified in every case.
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

public class CompositePathArcDrawModeAction extends EditorAction {

    public CompositePathArcDrawModeAction(Editor theEditor, boolean disableActionWhenTyping) {
        super(theEditor, disableActionWhenTyping);
        setName("Arc Mode");
        setShortDescription("Switch to drawing arcs.");
    }
    
    @Override
    protected void addKeyBindings()
    {
        // WHEN_IN_FOCUSED_WINDOW lets the keystroke fire while any component in the editor's
        // window has focus, not only the editor itself.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String arcModeActionKey = getUniqueActionMapKey("Arc mode");
        inputMap.put(EditorKeyBindings.ARC_MODE, arcModeActionKey);
        putInActionMap(arcModeActionKey);
    }

    public void actionPerformed(ActionEvent e) {
        setArcMode();
        notifyObserver();
    }

    public void setArcMode() {
        if (editor.getSketchManager().getCurrentMode() instanceof CompPathSketchMode) {
            CompPathSketchMode compPathSketchMode = (CompPathSketchMode) editor.getSketchManager().getCurrentMode();
            if (!compPathSketchMode.isDrawingArc()) {
                // get(0) takes the first registered ArcOrLineSegmentTool; if none is registered,
                // the list is empty and get throws IndexOutOfBoundsException.
                ArcOrLineSegmentTool tool = editor.getContextManager().getToolsByClass(ArcOrLineSegmentTool.class).get(0);
                MultiSelectTool mst = tool.getMST();
                if (mst.getToolName().equals("ArcLineTool")) {
                    // The toolbar label, the mode's arc flag and its segment mode are updated
                    // together, so the toolbar and the sketch agree.
                    mst.setActiveLabel("Arc");
                    compPathSketchMode.setDrawingArc(true);
                    compPathSketchMode.setSegmentMode();
                }
            }
        }
    }
}
