/*
 * Draws a dimension line between two picked references as a two-step state machine.
 * DimensionSelectFirstState takes a left click on a segment or snap point, creates the line if
 * needed, records the parent part and solid, and switches to SECOND_THING.
 * DimensionSelectSecondState then sets the second reference, finishes the line through
 * finishDrawObj and returns to FIRST_THING. Key and mouse events go through the inherited handling
 * and then to the current state. onDisplay labels the current step in the top-right corner.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.jogamp.opengl.GL2;
import com.melrivel.space.GLMath;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.Editor3DSketchModeState;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

public class DimensionSketchMode extends Editor3DAbstractSketchMode {

    public enum DIMENSION_STATE {
        FIRST_THING, SECOND_THING
    }

    /**
     * Set by the first step and checked by the second step, which ignores clicks while it is null.
     * Nothing in this class resets it.
     */
    private Solid parentSolid;
    private Editor3DSketchModeState currentState;


    public DimensionSketchMode(ActionEventNotifier actionNotifier) {
        super(actionNotifier, EDITOR_MODES.SNAP_POINT_DIMENSION_SKETCH);
        initState();
    }

    private void initState() { setState(DIMENSION_STATE.FIRST_THING); }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        // do any panel specific drawing
        super.onDisplay(evt);

        final GLInstance gLInstance = evt.getCanvas().getRenderer().getGLInstance();
        final GL2 gl = gLInstance.getGL();

        // only render the label if we are properly set up
        if (!gl.getContext().isCurrent() || !evt.getTopThing3d().isPresent()) {
            return;
        }

        final Font font = FontFamilies.getDefaultUIFont();
        final ViewPort viewPort = gLInstance.getCamera().getProperties().getViewPort();
        final double canvasWidth = viewPort.getViewPortWidth();

        final String stateString = currentState.getDispalyName();
        final Rectangle2D textRect = TextUtils.getVisualBounds(font, stateString);

        // The label is right-justified against the viewport width and dropped by its own height.
        // For example, an 800-wide viewport with a 150 by 12 label gives screen position (650,
        // 12), which is then converted to GL coordinates.
        final int[] textScreenPosition = new int[] {
            (int) (canvasWidth - textRect.getWidth()),          // right justify text
            (int) textRect.getHeight()                                                      // top
        };

        final double[] textGLPosition = GLMath.calcScreenToGL(gLInstance, textScreenPosition);

        GLRenderFactory.renderText(stateString, font, Color.BLACK, textGLPosition, gLInstance);
    }

    /**
     * Each call creates a new state instance, so states keep no data across steps. Any unlisted
     * value falls back to the first step.
     */
    public void setState(DIMENSION_STATE state) {
        switch (state) {
            case FIRST_THING:
                this.currentState = new DimensionSelectFirstState();
                break;
            case SECOND_THING:
                this.currentState = new DimensionSelectSecondState();
                break;
            default:
                this.currentState = new DimensionSelectFirstState();
                break;
        }
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        // The inherited handling runs before the state sees the event.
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

    /**
     * Closing leaves parentSolid and the current state as they are.
     */
    @Override
    public void closeMode() {
    }

    @Override
    public String toString() {
        return "Snap Point Dimension Line Mode";
    }

    /**
     * Casts the inherited drawThing, so it assumes that field holds a DimensionLine3D or null.
     */
    @Override
    public DimensionLine3D getDrawThing() {
        return (DimensionLine3D) drawThing;
    }

    public Solid getParentSolid() {
        return parentSolid;
    }

    public void setParentSolid(Solid parentSolid) { this.parentSolid = parentSolid; }

    @Override
    public boolean usesSnapPoints() {
        return true;
    }
}
