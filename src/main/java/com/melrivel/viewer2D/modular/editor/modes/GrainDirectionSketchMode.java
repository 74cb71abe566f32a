/*
 * Sets a grain direction in two steps, first an anchor point and then an end point, each handled
 * by its own state object. Every mouse event goes first to the base sketch-mode handler and then
 * to the current state. Mouse moves always reach the base handler with snapping requested. Drawing
 * adds the editor's hover only for program admins. On exit, any grain direction still held is
 * removed from its parent.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionAnchorPtSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionEndPtSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.GrainDirectionSketchModeState;

public class GrainDirectionSketchMode extends EditorSketchMode {

    private boolean updateText;

    private GrainDirectionSketchModeState currentState;

    /**
     * These are the two steps, in the order the user passes through them.
     */
    public enum GRAIN_DIRECTION_STATE {
        ANCHOR_SELECTION, END_SELECTION
    }

    // constructor

    public GrainDirectionSketchMode(final Editor editor) {
        this(editor, null);
    }

    public GrainDirectionSketchMode(final Editor editor, final GrainDirection drawObj) {
        super(editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        updateText = false;

        // This starts in anchor selection. A state must exist before any event, since every
        // handler calls currentState.
        initState();
    }

    private void initState() {
        // create new element state at startup by default
        setState(GRAIN_DIRECTION_STATE.ANCHOR_SELECTION);
    }

    @Override
    public void mouseReleased(final double[] mousePosInches) {
        super.mouseReleased(mousePosInches);
        currentState.mouseReleased(mousePosInches);
    }

    @Override
    public void mousePressed(final double[] mousePosInches) {
        super.mousePressed(mousePosInches);
        currentState.mousePressed(mousePosInches);
    }

    @Override
    public void mouseMoved(final double[] mousePosInches, final boolean quietly) {
        // The caller's quietly flag reaches only the state; the base handler always receives true.
        super.mouseMoved(mousePosInches, true); // ALWAYS SNAPS
        currentState.mouseMoved(mousePosInches, quietly);
    }

    // State functions
    public GrainDirectionSketchModeState getState() {
        return currentState;
    }

    /**
     * Each call builds a fresh state object. Any unmatched value leaves currentState null.
     */
    public void setState(final GRAIN_DIRECTION_STATE state) {
        switch (state) {
            case ANCHOR_SELECTION:
                currentState = new GrainDirectionAnchorPtSelectionState(this);
                break;
            case END_SELECTION:
                currentState = new GrainDirectionEndPtSelectionState(this);
                break;
            default:
                currentState = null;
                break;
        }
    }

    public boolean isUpdateText() {
        return updateText;
    }

    public void setUpdateText(final boolean updateText) {
        this.updateText = updateText;
    }

    @Override
    public GrainDirection getDrawObj() {
        // This casts the base getter's result, so a held object that is not a GrainDirection
        // throws ClassCastException.
        return (GrainDirection) super.getDrawObj();
    }

    @Override
    public String getModeName() {
        return "Grain Direction";
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean drawsSnapPts() {
        return true;
    }

    @Override
    public void draw(final CanvasDrawAction drawAction) {
        super.draw(drawAction);
        // the hover is drawn only for program admins
        if (Config.Instance().isProgramAdmin()) {
            editor.getHover().draw(drawAction.getGraphics());
        }
    }

    @Override
    public boolean onExitMode() {
        // The base exit result is ignored, and this method always returns true.
        super.onExitMode();

        // A grain direction still held on exit is detached from its parent and cleared, so it does
        // not remain in the drawing.
        if (null != drawObj) {
            drawObj.removeFromParent();
            clearDrawObj();
        }

        return true;
    }
}
