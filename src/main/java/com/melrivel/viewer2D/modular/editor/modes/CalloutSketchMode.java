package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutElementSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutEnteringTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutPositionSelectionState;

/**
 * Editor mode for placing callouts, run as a small state machine: element selection, then
 * placement, then text entry. Mouse, key and draw events are all forwarded to the current state
 * object.
 */
public class CalloutSketchMode extends AbstractCalloutSketchMode {

    public CalloutSketchMode(Editor editor) {
        this(editor, null);
    }
    public CalloutSketchMode(Editor editor, Thing2D drawObj) {
        // The base clears the selection and listens for keys on the canvas component itself, so
        // text typed during ENTERING_TEXT reaches the state; onExitMode removes the listener
        // through the editor.
        super(editor, drawObj);
        // Must run last: the state constructors receive this mode and may read the element list
        // and flags the base initialised.
        initState();
    }
    private void initState() {
        setState(CALLOUT_STATE.ELEMENT_SELECTION);
    }
    
    //MOUSE
    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        currentState.mouseMoved(mousePosInches, quietly);
    }
    /**
     * Lets a state reuse the base mouse handling; it always passes quietly as true, whatever the
     * caller gave.
     */
    @Override
    public void mouseMovedSuper(double[] mousePosInches, boolean quietly) {
        super.mouseMovedSuper(mousePosInches, true);
    }

    //INFO
    @Override
    public String getModeName() {
        return "Callout";
    }

    //STATES
    /**
     * Each call builds a fresh state object, so nothing carries over from the previous state
     * except what this mode stores.
     */
    @Override
    public void setState(CALLOUT_STATE state) {
        switch(state) {
            case ELEMENT_SELECTION:
                currentState = new CalloutElementSelectionState(this);
                break;
            case PLACEMENT:
                currentState = new CalloutPositionSelectionState(this);
                break;
            case ENTERING_TEXT:
                currentState = new CalloutEnteringTextState(this);
                break;
            default:
                currentState = null;
                break;
        }
    }
}
