/*
 * Shared base of the dimension line states. It gives no-op handlers for events the concrete states
 * do not use, and it looks up the current mode as a SimpleDimension3DSketchMode. A line is
 * finished on Escape or on the second click. Finishing resets the mode to pick a first point. It
 * commits the line to its part's annotation manager only when exactly one parent part was recorded
 * and the line has text. It then clears the recorded parts and marks the draw thing as finished.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension;

import com.melrivel.things.Part;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.SimpleDimension3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public abstract class SimpleDimension3DState extends Editor3DSketchModeState{

 @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
    }
    
    /**
     * Typed and pressed keys are ignored; in these states only an Escape release matters.
     */
    @Override
        public void keyTyped(DesignerActionEvent<KeyEvent> evt) {

    }

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
        
    }

        
    /**
     * Left empty so that subclasses can call super from their own display and mouse handlers.
     */
    @Override
    public void onDisplay(DesignerActionEvent evt) {
    }
    @Override
    public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {
    }
    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
    }
    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
    }

    @Override
    protected void finishDrawObj(DesignerActionEvent evt) {
        SimpleDimension3DSketchMode dimSketchMode = getSketchMode(evt);
        dimSketchMode.setState(SimpleDimension3DSketchMode.DIMENSION_STATE.FIRST_POINT);
        SimpleDimensionLine3D dimLine = dimSketchMode.getDrawThing();
        List<Part> parentParts =  dimSketchMode.getParentSheetParts();
        // Otherwise the line is not added to any part, but the state and the recorded parent parts
        // are still reset below.
        if (parentParts.size() == 1 && dimLine.hasText()) {
            // The undo entry for the manager is recorded before the line is added to it.
            evt.getSource().addUndo(parentParts.get(0).getAnnotation3DManager(), UndoItem.UNDO_ACTION_TYPE.ADDED);
            parentParts.get(0).getAnnotation3DManager().add(dimLine);
            evt.getSource().acceptHeldItem();
            dimSketchMode.placeDrawThing(evt);
        }
        dimSketchMode.clearParentSheetParts();
        super.finishDrawObj(evt);
    }
    
    @Override
    public SimpleDimension3DSketchMode getSketchMode(DesignerActionEvent evt){
        // The cast throws ClassCastException if another mode is current.
        return (SimpleDimension3DSketchMode) evt.getModeManager().getCurrentMode();
    }
}
