/*
 * Sketches 3D text and sends key, mouse press and release, and display events to a state object,
 * each after the base class handling. It starts in the placement state. Display wraps the state's
 * drawing in filled polygon mode with the vertex, normal and color client arrays switched on. A
 * parent solid can be stored here for other code to read.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.jogamp.opengl.GL2;
import com.melrivel.things.annotation.Text3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.text3d.Text3DPlacementState;

import java.awt.event.KeyEvent;

public class Text3DSketchMode extends Editor3DAbstractSketchMode {
    
    /**
     * Stored and returned only; this class never reads it.
     */
    private Solid parentSolid;
    private Editor3DSketchModeState currentState;
    
    public static enum TEXT_STATE {
        PLACEMENT,
        ENTERING;
    };

    /*** CONSTRUCTOR ***/
    public Text3DSketchMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.TEXT3D_SKETCH);
        initState();
    }
    
    private void initState() {
        setState(TEXT_STATE.PLACEMENT);
    }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        super.onDisplay(evt);
        // Runs after super.onDisplay, so the finished sketch check comes before the state draws in
        // the frame.
        GL2 gl = evt.getCanvas().getRenderer().getGLInstance().getGL();

        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        // make sure the client state inside the opengl canvas is set properly for selectable 3D
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        // The state draws while the three client arrays are on; they are switched off afterwards.
        currentState.onDisplay(evt);

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);        
    }
    
    /**
     * PLACEMENT builds a new placement state. ENTERING leaves currentState as it was, so the mode
     * keeps sending events to the previous state object.
     */
    public void setState(TEXT_STATE state) {
        switch(state){
            case PLACEMENT:
                currentState = new Text3DPlacementState();
                break;
            case ENTERING:
                break;
            default:
                currentState = null;
                break;
        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        super.keyTyped(evt);
        // The base class finishes its sketch check before the state handles the key. A sketch
        // finished here is handed off at the next event.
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
     * The mode has nothing to reset on close.
     */
    @Override
    public void closeMode() {}

    @Override
    public String toString() {
        return "Text3D Mode";
    }

    @Override
    public Text3D getDrawThing() {
        return (Text3D) drawThing;
    }

    public Solid getParentSolid() {
        return parentSolid;
    }

    public void setParentSolid(Solid parentSolid) {
        this.parentSolid = parentSolid;
    }
    
}
