/*
 * Places a 3D note callout in two phases, selecting an element and then entering text. It forwards
 * key, mouse and display events to whichever state object setState last created, after the
 * inherited sketch-mode handling. The mode owns the callout through drawThing, and
 * setCalloutToCurrentMousePos stores the callout's screen position relative to the camera. Closing
 * the mode clears the parent sheet parts gathered while drawing.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.jogamp.opengl.GL2;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout.Editor3DCalloutSelectionState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout.Editor3DCalloutState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout.Editor3DCalloutTextState;

import java.awt.event.KeyEvent;
import java.util.Arrays;

public class Callout3DSketchMode extends Editor3DAbstractSketchMode {

    /**
     * Receives every forwarded event, so it must be non-null before the first event arrives; the
     * constructor sets it to the selection state.
     */
    private Editor3DCalloutState currentState;

    public enum CALLOUT_STATE {
        ELEMENT_SELECTION, ENTERING_TEXT
    }

    public Callout3DSketchMode(ActionEventNotifier actionNotifier) {
        super(actionNotifier, EDITOR_MODES.CALLOUT_SKETCH);
        initState();
    }

    private void initState() { setState(CALLOUT_STATE.ELEMENT_SELECTION); }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        GLInstance gLInstance = evt.getCanvas().getRenderer().getGLInstance();

        // do any panel specific drawing
        super.onDisplay(evt);
        final GL2 gl = gLInstance.getGL();

        // Filled polygons and the vertex, normal and color client arrays are enabled only around
        // the state's drawing. They are switched off again afterwards so later GL calls do not
        // read stale array pointers.
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        currentState.onDisplay(evt);

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
    }

    /**
     * Nothing happens while no callout is being drawn. Only the first two mouse coordinates are
     * copied, so the selection manager's array is not changed. The y value is then flipped to
     * count from the canvas bottom; for example, on a 600-pixel-high canvas a mouse y of 100
     * becomes 500.
     */
    public void setCalloutToCurrentMousePos(DesignerActionEvent evt) {
        NoteCallout3D callout3D = getDrawThing();
        if (null != callout3D) {
            int[] mousePosition =
                Arrays.copyOf(evt.getSelectionManager().getCurrentMousePosition(), 2);

            final int canvasHeight = evt.getCanvas().getHeight();
            mousePosition[1] = canvasHeight - mousePosition[1];
            callout3D.setScreenPositionRatios(evt.getSource().getCamera(), mousePosition);
        }
    }

    /**
     * Each call builds a fresh state object, so nothing the previous state held survives a
     * transition. The default branch leaves the field null.
     */
    public void setState(CALLOUT_STATE state) {
        switch (state) {
            case ELEMENT_SELECTION:
                currentState = new Editor3DCalloutSelectionState();
                break;
            case ENTERING_TEXT:
                currentState = new Editor3DCalloutTextState();
                break;
            default:
                currentState = null;
                break;
        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        // Each key and mouse handler runs the inherited sketch handling first and then hands the
        // event to the current state.
        super.keyTyped(evt);
        currentState.keyTyped(evt);
    }

    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
        currentState.keyReleased(evt);
    }

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
        super.keyPressed(evt);
        currentState.keyPressed(evt);
    }

    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        super.onMouseReleased(evt);
        currentState.onMouseReleased(evt);
    }

    @Override
    public void onMousePressed(MouseActionEvent evt) {
        super.onMousePressed(evt);
        currentState.onMousePressed(evt);
    }

    @Override
    public void closeMode() {
        clearParentSheetParts();
    }

    @Override
    public String toString() {
        return "Callout Mode";
    }

    /**
     * Casts the inherited drawThing, so it assumes that field holds a NoteCallout3D or null.
     */
    @Override
    public NoteCallout3D getDrawThing() {
        return (NoteCallout3D) drawThing;
    }

    @Override
    public boolean usesSnapPoints() {
        return true;
    }
}
