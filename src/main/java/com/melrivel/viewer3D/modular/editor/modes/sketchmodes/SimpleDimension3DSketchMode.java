/*
 * Sketches a dimension line with two states, first point and second point. Key presses, releases
 * and typing, mouse presses and releases, and display each run the base class handling and then go
 * to the current state object. Display wraps the state's drawing in filled polygon mode with the
 * vertex, normal and color client arrays switched on. The mode starts in the first point state and
 * asks for snap points.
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

public class SimpleDimension3DSketchMode extends Editor3DAbstractSketchMode {

    /**
     * Stored and returned for the states or other callers; nothing in this class reads it.
     */
    private Solid parentSolid;
    private Editor3DSketchModeState currentState;
    
    public static enum DIMENSION_STATE {
        FIRST_POINT,
        SECOND_POINT;
    };

    /*** CONSTRUCTOR ***/
    public SimpleDimension3DSketchMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.SIMPLE_DIMENSION_LINE_SKETCH);
        initState();
    }
    
    private void initState(){
        setState(DIMENSION_STATE.FIRST_POINT);
    }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        super.onDisplay(evt);
        // Drawing runs after super.onDisplay, so the finished sketch check for this frame happens
        // before the state draws.
        GL2 gl = evt.getCanvas().getRenderer().getGLInstance().getGL();

        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        // make sure the client state inside the opengl canvas is set properly for selectable 3D
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        currentState.onDisplay(evt);

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);        
    }
    
    /**
     * Each call builds a new state object, so anything the previous state held is dropped, even
     * when the same state is set again.
     */
    public void setState(DIMENSION_STATE state){
        switch(state){
            case FIRST_POINT:
                currentState = new SimpleDimensionFirstPointState();
                break;
            case SECOND_POINT:
                currentState = new SimpleDimensionSecondPointState();
                break;
            default:
                currentState = new SimpleDimensionFirstPointState();
                break;        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        super.keyTyped(evt);
        // The base class runs its finished sketch check before the state sees the key. If the
        // state finishes the sketch here, the hand-off happens at the next event.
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

    /**
     * The mode has nothing to release on close.
     */
    @Override
    public void closeMode() {}

    @Override
    public String toString() {
        return "Simple Dimension Line Mode";
    }

    @Override
    public SimpleDimensionLine3D getDrawThing() {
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
