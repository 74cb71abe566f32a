/*
 * Editor mode for placing a simple dimension line in 3D. It forwards key, mouse and display events
 * to a state object chosen by setState. The mode starts in the first-point state, and every call
 * to setState creates a fresh state object. The dimension state's finishDrawObj resets the mode to
 * first point. The mode also holds a parent solid and reports that it uses snap points.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.jogamp.opengl.GL2;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension.SimpleDimensionFirstPointState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension.SimpleDimensionSecondPointState;

import java.awt.event.KeyEvent;

public class Dimension3DSketchMode extends Editor3DAbstractSketchMode {
    private Solid parentSolid;

    /**
     * Named steps of placing a dimension; setState maps each one to its state class.
     */
    public static enum DIMENSION_STATE {
        FIRST_POINT, SECOND_POINT
    }

    /**
     * Receives every forwarded event and is never null, because the constructor runs initState.
     */
    private Editor3DSketchModeState currentState;

    public Dimension3DSketchMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.SIMPLE_DIMENSION_LINE_SKETCH);
        initState();
    }

    private void initState() {
        setState(DIMENSION_STATE.FIRST_POINT);
    }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        super.onDisplay(evt);

        GL2 gl = evt.getCanvas().getRenderer().getGLInstance().getGL();
        // Fill mode and the vertex, normal and colour client arrays are enabled just around the
        // state's drawing. The arrays are disabled afterwards so that later GL drawing does not
        // inherit them.
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        currentState.onDisplay(evt);

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
    }

    public void setState(DIMENSION_STATE state) {
        switch (state) {
            case FIRST_POINT :
                currentState = new SimpleDimensionFirstPointState();
                break;
            case SECOND_POINT :
                currentState = new SimpleDimensionSecondPointState();
                break;
            // Unreachable with the two current constants; it falls back to first point if a
            // constant is added without a case.
            default :
                currentState = new SimpleDimensionFirstPointState();
        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        // Each input handler lets the base mode run first, then hands the same event to the
        // current state.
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
    public void closeMode() {}

    @Override
    public String toString() {
        return "DimensionLine Mode";
    }

    @Override
    public SimpleDimensionLine3D getDrawThing() {
        // The cast requires the inherited drawThing to be a SimpleDimensionLine3D; any other type
        // throws ClassCastException.
        return (SimpleDimensionLine3D) drawThing;
    }

    public Solid getParentSolid() {
        return parentSolid;
    }

    public void setParentSolid(Solid parentSolid) {
        this.parentSolid = parentSolid;
    }

    @Override
    public boolean usesSnapPoints() {
        return true;
    }
}
