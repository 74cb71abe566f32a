/*
 * Sketches welds through nine states, a creation state for each of the six weld types plus
 * finalize states for seam, tack and tack array. WELD_STATE names the states, carries their
 * display names and maps a weld type to its first state; setState turns a constant into a new
 * state object. Keys and display always go to the current state after the base class handling.
 * Mouse presses and releases reach the state only while the inherited shiftDown flag is set.
 * Decorator filtering matches the base class, and the allowed context tools include the two weld
 * context tools.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.jogamp.opengl.GL2;
import com.melrivel.logger.Logger;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.plugweld.PlugWeldCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.plugweldarray.PlugWeldArrayCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.seamweld.SeamWeldCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.seamweld.SeamWeldFinalizeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.spotweld.SpotWeldArrayCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweld.TackWeldCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweld.TackWeldFinalizeState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweldarray.TackWeldArrayCreationState;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweldarray.TackWeldArrayFinalizeState;

import java.awt.event.KeyEvent;

public class WeldSketchMode extends Editor3DAbstractSketchMode {
    
    /**
     * The state that receives forwarded events. Only setState replaces it, and each call installs
     * a new object.
     */
    private Editor3DSketchModeState currentState;
    
    public static enum WELD_STATE {
        
        SEAM_CREATION("Seam Weld Creation"),
        SEAM_FINALIZE("Seam Weld Finalize"),

        TACK_CREATION("Tack Weld Creation"),
        TACK_FINALIZE("Tack Weld Finalize"),
        
        TACK_ARRAY_CREATION("Tack Weld Array Creation"),
        TACK_ARRAY_FINALIZE("Tack Weld Array Finalize"),
        
        PLUG_CREATION("Plug Weld Creation"),
        PLUG_ARRAY_CREATION("Plug Weld Array Creation"),
        
        SPOT_ARRAY_CREATION("Spot Weld Array Creation");

        /**
         * Display name, returned by toString in place of the constant name.
         */
        private final String name;

        WELD_STATE(String stateName) {
            name = stateName;
        }
        
        /**
         * Compares against the display name, not the constant name; null gives false. For example,
         * "Tack Weld Finalize" matches TACK_FINALIZE but "TACK_FINALIZE" does not.
         */
        public boolean equalsName(String otherName) {
            return otherName == null ? false : name.equals(otherName);
        }
        
        @Override
        public String toString() {
            return this.name;
        }
        
        /**
         * Maps each of the six listed weld types to its creation state. Any other type is logged
         * and falls back to SEAM_CREATION.
         */
        public static WELD_STATE getIntailState(Weld.WELD_TYPE weldType) {
            switch (weldType) {
                case SEAM_WELD:
                    return SEAM_CREATION;
                case TACK_WELD:
                    return TACK_CREATION;
                case PLUG_WELD:
                    return PLUG_CREATION;
                case SPOT_WELD_ARRAY:
                    return SPOT_ARRAY_CREATION;
                case TACK_WELD_ARRAY:
                    return TACK_ARRAY_CREATION;
                case PLUG_WELD_ARRAY:
                    return PLUG_ARRAY_CREATION;
            }
            Logger.getInstance().addEntry("silly", "Programmer for a got a case");
            return SEAM_CREATION;
        }
    };

    /*** CONSTRUCTOR ***/
    public WeldSketchMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.WELD_SKETCH);
        initState();
    }
    
    private void initState() {
        // The mode always starts in seam creation; setState is how it moves to another weld type's
        // state.
        setState(WELD_STATE.SEAM_CREATION);
    }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        super.onDisplay(evt);
        // Runs after super.onDisplay, so the finished sketch check precedes the state's drawing in
        // each frame.
        GL2 gl = evt.getCanvas().getRenderer().getGLInstance().getGL();

        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        // make sure the client state inside the opengl canvas is set properly for selectable 3D
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        // The state draws in fill mode with the vertex, normal and color arrays on; they are
        // switched off right after.
        currentState.onDisplay(evt);

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);        
    }
    
    public void setState(WELD_STATE state) {
        // All nine constants have their own case, so the null default is not reached for a
        // non-null constant. Each call drops the old state object.
        switch(state){
            case SEAM_CREATION:
                currentState = new SeamWeldCreationState();
                break;
            case TACK_CREATION:
                currentState = new TackWeldCreationState();
                break;
            case TACK_ARRAY_CREATION:
                currentState = new TackWeldArrayCreationState();
                break;
            case PLUG_CREATION:
                currentState = new PlugWeldCreationState();
                break;
            case PLUG_ARRAY_CREATION:
                currentState = new PlugWeldArrayCreationState();
                break;
            case SPOT_ARRAY_CREATION:
                currentState = new SpotWeldArrayCreationState();
                break;
            case SEAM_FINALIZE:
                currentState = new SeamWeldFinalizeState();
                break;
            case TACK_FINALIZE:
                currentState = new TackWeldFinalizeState();
                break;
            case TACK_ARRAY_FINALIZE:
                currentState = new TackWeldArrayFinalizeState();
                break;
            default:
                currentState = null;
                break;
        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        super.keyTyped(evt);
        // The base class check runs first, so a weld finished during this key event is handed off
        // at the next event.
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
        // shiftDown is inherited from the superclass. A release without it is handled only by the
        // base class, and the state never sees it.
        if(shiftDown){
            currentState.onMouseReleased(evt);
        }
    }

    @Override
    public void onMousePressed(MouseActionEvent evt) {
        super.onMousePressed(evt);
        // Same shift rule as for releases, so a state always gets presses and releases as a
        // shift-held pair unless shift changes in between.
        if(shiftDown){
            currentState.onMousePressed(evt);
        }
    }

    @Override
    public String toString() {
        return "Weld Mode";
    }

    @Override
    public Weld getDrawThing() {
        return (Weld) drawThing;
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        // The same nine decorators as the base class.
        if ( decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS 
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS 
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.SELECTION
                || decorationType == GLDecorations.GLDECORATOR_TYPE.HOVER
                || decorationType == GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT 
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FPS 
                || decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR) {
            return true;
        } 
            
        return false;
    }
    
    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        boolean shouldHaveTool = true;

        // Non-context tools are always allowed. Among context tools only show/hide, weld edit,
        // weld sketch type and reset view are allowed, and snap point visibility is not, unlike
        // the base class.
        if (toolType.isContextTool()) {
            shouldHaveTool = false;
            if ( toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT
                    || toolType == Tool.TOOL_TYPE.WELD_EDIT_CONTEXT
                    || toolType == Tool.TOOL_TYPE.WELD_SKETCH_TYPE_CONTEXT
                    || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT ) {
                shouldHaveTool = true;
            }
        } 
            
        return shouldHaveTool;
    }
    
    @Override
    public void closeMode() {
        /*
         * Do nothing but can be overwritten if your mode needs to do some resetting
         * before being garbage collected.
         */
    }

}
