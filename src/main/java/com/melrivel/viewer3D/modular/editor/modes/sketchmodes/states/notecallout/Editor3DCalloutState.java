/*
 * Shared base of the callout states. It looks up the current mode as a Callout3DSketchMode and
 * finishes a callout on Escape, or on Enter in the text state. Finishing always resets the mode to
 * element selection and clears the recorded parent parts. The callout is committed only when
 * exactly one parent part was recorded and the callout has text.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout;

import com.melrivel.things.Part;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Callout3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.event.KeyEvent;
import java.util.List;

public abstract class Editor3DCalloutState extends Editor3DSketchModeState{


    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
    }
  
    @Override
    protected void finishDrawObj(DesignerActionEvent evt) {
        Callout3DSketchMode calloutSketchMode = getSketchMode(evt);
        calloutSketchMode.setState(Callout3DSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
        NoteCallout3D callout = calloutSketchMode.getDrawThing();
        List<Part> parentParts =  calloutSketchMode.getParentSheetParts();
        // With zero or several parent parts, or no text, the callout is not added to any part. The
        // state and the recorded parts are still reset below.
        if (parentParts.size() == 1 && callout.hasText()) {
            // The undo entry for the annotation manager is recorded before the callout is added to
            // it.
            evt.getSource().addUndo(parentParts.get(0).getAnnotation3DManager(), UndoItem.UNDO_ACTION_TYPE.ADDED);
            parentParts.get(0).getAnnotation3DManager().add(callout);
            evt.getSource().acceptHeldItem();
            calloutSketchMode.placeDrawThing(evt);
        }
        calloutSketchMode.clearParentSheetParts();
        // The base call then marks the draw thing as finished.
        super.finishDrawObj(evt);
    }

    @Override
    protected Callout3DSketchMode getSketchMode(DesignerActionEvent evt){
        // Any mode other than a Callout3DSketchMode makes this cast throw ClassCastException.
        return (Callout3DSketchMode) evt.getModeManager().getCurrentMode();
    }
}
