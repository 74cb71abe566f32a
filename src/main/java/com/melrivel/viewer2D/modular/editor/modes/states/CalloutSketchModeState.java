package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.AbstractCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.event.KeyEvent;

/**
 * The base representation of the CalloutSketchMode's state.<br/>
 *
 * Each new state for the CalloutSketchMode extends this class, allowing the
 * CalloutSketchMode class to have very simple methods for getting states and
 * setting states.
 */
public abstract class CalloutSketchModeState {

    public abstract void mousePressed(double[] mousePosInches);

    public abstract void mouseReleased(double[] mousePosInches);

    public abstract void mouseMoved(double[] mousePosInches, boolean quietly);

    public abstract void keyTyped(KeyEvent e);

    public abstract void keyPressed(KeyEvent e);

    public abstract void keyReleased(KeyEvent e);

    public abstract void draw(CanvasDrawAction drawAction);

    protected AbstractCalloutSketchMode calloutSketchMode;

    public CalloutSketchModeState(AbstractCalloutSketchMode calloutSketchMode) {
        this.calloutSketchMode = calloutSketchMode;
    }

    public AbstractCalloutSketchMode getCalloutSketchMode() {
        return calloutSketchMode;
    }

    /**
     * Called when the mode has switched to this state; by default the state does nothing then.
     */
    public void onEnteringState() {
    }

    /**
     * A method that lets the drawAction method delegate drawing knowledge to the
     * modes. In the modes the can ask if they are ready to drawn by looking for a
     * drawable object and how in this case ask if the element should be drawn
     */
    protected boolean isDrawAble() {
        Callout callout = calloutSketchMode.getDrawObj();

        // The list of callout element ids should not be empty and those ids
        // should exist in the thing heirarchy of things to callout.
        return callout != null && !callout.getCalloutElementIDs().isEmpty() && !callout.getCalloutElementsByIDs(calloutSketchMode.getRootThing2DOfElement()).isEmpty();
    }

    /**
     * Finishes the current callout and returns to element selection.
     */
    public void finishThisCallout() {
        Callout callout = calloutSketchMode.getDrawObj(); //null check

        if (callout != null) {
            Editor editor = calloutSketchMode.getEditor();
            SelectionManager selectionManager = editor.getSelectionManager();

            // Flagged before placement so the next draw rebuilds the text in its finished form.
            calloutSketchMode.setUpdateText(true);//the text must be updated to display the finished look

            // The undo entry is added before placement so the design-check step can change or undo
            // it if the placement is rejected.
            editor.addUndo(callout, UndoItem.UNDO_ACTION_TYPE.ADDED);

            editor.getSelectionManager().clearSelectionQuietly();
            callout.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
            DesignCheckResults results = editor.placeAttachment2D(calloutSketchMode.getDrawObj().getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, calloutSketchMode.getDrawObj());

            selectionManager.addSelectedObject(callout);
            // This must run after the callout has been placed and selected, because it resets the
            // draw object to null and clears the shared ID list.
            clearCalloutAndCalloutElement();
            calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
            calloutSketchMode.getEditor().onResetView();
        }
        // Runs even when there is no callout, so the editor never stays stuck in text-entry key
        // bindings.
        calloutSketchMode.getEditor().setKeyBindingsForNonTextEntry();
    }

    public void setCalloutPosition() {
        // Assumes a draw object exists; calling this after clearCalloutAndCalloutElement would
        // fail.
        calloutSketchMode.getDrawObj().setLocation(calloutSketchMode.getUncorrectedMousePos());
    }

    public void clearCalloutAndCalloutElement() {
        calloutSketchMode.setDrawObj(null);
        calloutSketchMode.getCalloutElementIDs().clear();
        calloutSketchMode.setRootThing2DOfElement(null);
    }
}
