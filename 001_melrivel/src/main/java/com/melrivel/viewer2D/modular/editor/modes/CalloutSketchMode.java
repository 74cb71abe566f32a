package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutElementSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutEnteringTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutPositionSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor mode for placing callouts, run as a small state machine: element selection, then
 * placement, then text entry. Mouse, key and draw events are all forwarded to the current state
 * object.
 */
public class CalloutSketchMode extends EditorSketchMode implements KeyListener {

    private final List<String> calloutElementIDs;
    private Thing2D rootThing2DOfElement;

    private boolean updateText;
    private boolean shiftDown;

    private CalloutSketchModeState currentState;

    //SUPPORTED STATES
    public static enum CALLOUT_STATE {
        ELEMENT_SELECTION,
        PLACEMENT,
        ENTERING_TEXT
    }
    public CalloutSketchMode(Editor editor) {
        this(editor, null);
    }
    public CalloutSketchMode(Editor editor, Thing2D drawObj) {
        super(editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        // The mode listens for keys on the canvas component itself so text typed during
        // ENTERING_TEXT reaches the state; onExitMode removes the listener through the editor.
        editor.getCanvas().getComponent().addKeyListener(this);
        rootThing2DOfElement = null;
        calloutElementIDs = new ArrayList<String>();
        updateText = false;
        shiftDown = false;
        // Must run last: the state constructors receive this mode and may read the element list
        // and flags initialised above.
        initState();
    }
    private void initState() {
        setState(CALLOUT_STATE.ELEMENT_SELECTION);
    }
    @Override
    public InteractiveCallout getDrawObj() {
        return (InteractiveCallout) this.drawObj;
    }
    
    //DRAWING AND MOUSE
    @Override
    public void draw(CanvasDrawAction drawAction) {
        currentState.draw(drawAction);
    }
    @Override
    public void mouseReleased(double[] mousPosInches) {
        currentState.mouseReleased(mousPosInches);
    }
    @Override
    public void mousePressed(double[] mousePosInches) {
        // The base class updates the corrected mouse position and snapping before the state reacts
        // to the press.
        super.mousePressed(mousePosInches);
        currentState.mousePressed(mousePosInches);
    }
    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        currentState.mouseMoved(mousePosInches, quietly);
    }
    /**
     * Lets a state reuse the base mouse handling; it always passes quietly as true, whatever the
     * caller gave.
     */
    public void mouseMovedSuper(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, true);
    }
    @Override
    public boolean drawsSnapPts() {
        return true;
    }

    //ATTRIBUTES
    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    //INFO
    @Override
    public boolean isLineSizable() {
        return false;
    }
    @Override
    public String getModeName() {
        return "Callout";
    }

    @Override
    public void keyTyped(KeyEvent e) {
        currentState.keyTyped(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        currentState.keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        currentState.keyReleased(e);
    }

    @Override
    public boolean onExitMode() {
        // Any callout still in progress is finished before the key listener is dropped and key
        // bindings switch back to non-text entry.
        currentState.finishThisCallout();
        editor.removeKeyListener(this);
        editor.setKeyBindingsForNonTextEntry();
        return true;
    }

    //GETTERS AND SETTERS
    public CalloutSketchModeState getState() {
        return currentState;
    }
    /**
     * Each call builds a fresh state object, so nothing carries over from the previous state
     * except what this mode stores.
     */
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
    public List<String> getCalloutElementIDs() {
        return calloutElementIDs;
    }
    /**
     * Null IDs are ignored and duplicates are skipped, so the list keeps insertion order with each
     * ID at most once.
     */
    public void addCalloutElementID(String calloutElementID) {
        if (calloutElementID != null && !calloutElementIDs.contains(calloutElementID)) {
            calloutElementIDs.add(calloutElementID);
        }
    }
    public void addCalloutElementIDs(List<String> calloutElementIDs) {
        for (String calloutElementID : calloutElementIDs) {
            addCalloutElementID(calloutElementID);
        }
    }
    /**
     * Appends to the existing list rather than replacing it; IDs already present stay.
     */
    public void setCalloutElementIDs(List<String> calloutElementIDs) {
        addCalloutElementIDs(calloutElementIDs);
    }

    public Thing2D getRootThing2DOfElement() {
        return rootThing2DOfElement;
    }
    public void setRootThing2DOfElement(Thing2D rootThing2DOfElement) {
        this.rootThing2DOfElement = rootThing2DOfElement;
    }

    public boolean isUpdateText() {
        return updateText;
    }
    public void setUpdateText(boolean updateText) {
        this.updateText = updateText;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
