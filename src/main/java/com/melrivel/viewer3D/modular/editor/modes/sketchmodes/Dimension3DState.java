/*
 * Provides the shared base for the dimension sketch steps. It gives every event handler an empty
 * body, so each step overrides only the events it reacts to. finishDrawObj completes a dimension
 * line and attaches it to its part.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.things.Part;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public class Dimension3DState extends Editor3DSketchModeState {

    // These methods capture the vanilla functionality
    @Override
    public void onDisplay(DesignerActionEvent evt) {}

    @Override
    public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {}

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
    }

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {}

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {}

    /**
     * The mode is reset to FIRST_THING before anything else. That replaces the mode's current
     * state, while this object finishes the call. The line is attached only when exactly one
     * parent part was collected. The undo entry is recorded before the add, so undo restores the
     * manager without the line. The parent parts are cleared in every case, so the next line
     * starts with an empty list.
     */
    @Override
    protected void finishDrawObj(DesignerActionEvent evt) {
        DimensionSketchMode dimSketchMode = getSketchMode(evt);
        dimSketchMode.setState(DimensionSketchMode.DIMENSION_STATE.FIRST_THING);
        DimensionLine3D dimLine = dimSketchMode.getDrawThing();
        List<Part> parentParts = dimSketchMode.getParentSheetParts();

        if (parentParts.size() == 1) {
            // add the new dimension line to the parent part in the assembly space
            evt.getSource().addUndo(parentParts.get(0).getAnnotation3DManager(), UndoItem.UNDO_ACTION_TYPE.ADDED);
            parentParts.get(0).getAnnotation3DManager().add(dimLine);
            evt.getSource().acceptHeldItem();
            dimSketchMode.placeDrawThing(evt);

        }
        dimSketchMode.clearParentSheetParts();
        super.finishDrawObj(evt);
    }

    /**
     * Assumes the current mode is a DimensionSketchMode; any other mode makes the cast fail.
     */
    @Override
    public DimensionSketchMode getSketchMode(DesignerActionEvent evt) {
        return (DimensionSketchMode) evt.getModeManager().getCurrentMode();
    }
}
