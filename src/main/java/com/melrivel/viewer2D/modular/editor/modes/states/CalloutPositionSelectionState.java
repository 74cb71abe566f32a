/*
 * After the elements are chosen, the callout follows the mouse. Each move sets its location to the
 * uncorrected mouse position and repaints. A release clears the selection, gives the canvas
 * keyboard focus and switches the mode to text entry. Drawing rebuilds the callout text when the
 * mode flags it, then draws the callout's attachment.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.AbstractCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.event.KeyEvent;

/**
 * In the "position" state, the callout follows the mouse and the user clicks
 * where they want to put it, then is given an opportunity to enter text.
 *
 *
 */
public class CalloutPositionSelectionState extends CalloutSketchModeState {

    public CalloutPositionSelectionState(AbstractCalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // Clearing quietly removes the element selection outlines before text entry starts.
        calloutSketchMode.getEditor().getSelectionManager().clearSelectionQuietly();
        // Focus goes to the canvas component so that typed keys reach the text-entry state that
        // comes next.
        calloutSketchMode.getEditor().getCanvas().getComponent().requestFocus(false);
        calloutSketchMode.getEditor().getCanvas().getComponent().requestFocusInWindow();
        calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ENTERING_TEXT);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // The draw object is assumed to exist here, because the previous state sets it up before
        // switching to placement.
        setCalloutPosition();
        calloutSketchMode.getEditor().repaint();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Nothing is drawn if there is no callout, its ID list is empty, or none of its IDs are
        // found under the stored root.
        if (!isDrawAble()) {
            return;
        }
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
        // The text is rebuilt once per raised flag, and clearing the flag stops this from
        // repeating on every repaint.
        if (calloutSketchMode.isUpdateText()) {
            calloutSketchMode.getDrawObj().remakeText2D(faceTrans, drawOptions);
            calloutSketchMode.setUpdateText(false);
        }
        calloutSketchMode.getDrawObj().getAttach2D().draw(drawAction);
    }
}
