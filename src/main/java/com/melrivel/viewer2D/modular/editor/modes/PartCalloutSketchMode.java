/*
 * Runs the part callout as a small state machine: construction enters element selection, and each
 * setState call builds a fresh state object, passing this mode, for element selection, placement
 * or part text entry, then calls its onEnteringState.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutElementSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutPositionSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.PartCalloutTextState;

public class PartCalloutSketchMode extends AbstractCalloutSketchMode {
    public PartCalloutSketchMode(IEditor2D editor) {
        // Delegates with a null drawing object.
        this(editor, null);
    }

    public PartCalloutSketchMode(IEditor2D editor, Thing2D drawObj) {
        super(editor, drawObj);
        // Runs after super, so the base mode exists before the first state is entered.
        initState();
    }

    private void initState() {
        setState(CALLOUT_STATE.ELEMENT_SELECTION);
    }

    @Override
    public String getModeName() {
        return "Part Callout";
    }

    @Override
    public void setState(CALLOUT_STATE state) {
        switch (state) {
            case ELEMENT_SELECTION:
                // A new object is created on every call, even for the same state, so nothing
                // carries over between entries.
                this.currentState = new CalloutElementSelectionState(this);
                break;
            case PLACEMENT:
                this.currentState = new CalloutPositionSelectionState(this);
                break;
            case ENTERING_TEXT:
                this.currentState = new PartCalloutTextState(this);
                break;
            default :
                this.currentState = null;
        }
        // Runs after currentState is replaced, so the entry hook sees the new state as current.
        this.currentState.onEnteringState();
    }
}
