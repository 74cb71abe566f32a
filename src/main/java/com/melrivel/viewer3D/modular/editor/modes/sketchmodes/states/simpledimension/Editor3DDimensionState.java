/*
 * Base state for the dimension sketch mode, with no-op input and display handlers. Finishing a
 * drawing resets the mode to first point. If there is exactly one parent part and the line has
 * text, the line is added to that part's annotation manager with an undo record. The collected
 * parent parts are then cleared before the superclass runs.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension;

import com.melrivel.things.Part;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Dimension3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public abstract class Editor3DDimensionState extends Editor3DSketchModeState {
    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void onDisplay(DesignerActionEvent evt) {}

    @Override
    public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {}

    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {}

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {}

    @Override
    protected void finishDrawObj(DesignerActionEvent evt) {
        Dimension3DSketchMode dimSketchMode = getSketchMode(evt);

        // set the line back to first point state
        dimSketchMode.setState(Dimension3DSketchMode.DIMENSION_STATE.FIRST_POINT);

        SimpleDimensionLine3D dimLine = dimSketchMode.getDrawThing();

        // get the parent parts
        List<Part> parentParts = dimSketchMode.getParentSheetParts();

        // add the dimension if it has a parent part
        if (parentParts.size() == 1 && dimLine.hasText()) {
            evt.getSource().addUndo(parentParts.get(0).getAnnotation3DManager(), UndoItem.UNDO_ACTION_TYPE.ADDED);
            parentParts.get(0).getAnnotation3DManager().add(dimLine);
            evt.getSource().acceptHeldItem();
            dimSketchMode.placeDrawThing(evt);
        }

        // clear the parent parts list so we have a fresh start for the
        // next dimension
        dimSketchMode.clearParentSheetParts();

        super.finishDrawObj(evt);
    }

    @Override
    public Dimension3DSketchMode getSketchMode(DesignerActionEvent evt) {
        // The cast means this state must only receive events while a Dimension3DSketchMode is the
        // current mode.
        return (Dimension3DSketchMode) evt.getModeManager().getCurrentMode();
    }
}
