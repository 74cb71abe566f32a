/*
 * This is the text-placing step of a circle dimension. Mouse moves make the dimension line's
 * attachment follow the uncorrected cursor, creating the attachment on the first move. A release
 * finishes the dimension line and returns the mode to AUTO_PICK_TYPE, which starts the next
 * dimension. Drawing shows the attachment only once it exists.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class CircleDimensionTextPlacingState extends DimensionSketchModeState {

    public CircleDimensionTextPlacingState(DimensionSketchMode dimensionSketchMode) {
        super(dimensionSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    /**
     * Once the mouse is released in the placing state, the drawing is complete
     * and the mode goes back to the first state.
     */
    @Override
    public void mouseReleased(double[] mousePosInches) {
        // The line is finished before the state change, so the mode still holds this draw object
        // when it is completed.
        finishOffDimensionLine();
        setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
    }

    /**
     * Update the (x,y) of the curser. This moves the text box.
     */
    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        CircleDimensionLine drawObj = getDrawObj();
        Editor editor = getEditor();
        // The first move creates the attachment at the cursor, and later moves only update the
        // line's location.
        if (drawObj.getAttach2D() != null) {
            drawObj.updateLocation(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1]);
        } else {
            Attachment2D attachment = new Attachment2D(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1], 0, editor.getParser());
            // The attachment takes its side from whether the editor is showing the bottom, as in
            // other attachment-building code.
            attachment.setOnSameSide(editor.showingBottom());
            drawObj.setAttach2D(attachment);
        }
        editor.repaint();
    }

    @Override
    public void mouseDragged(double[] mousePosinches) {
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
        // Until the first mouse move creates an attachment, there is nothing to draw.
        if (getDrawObj() != null && getDrawObj().getAttach2D() != null) {
            getDrawObj().getAttach2D().draw(drawAction);
        }
    }

    @Override
    protected CircleDimensionLine getDrawObj() {
        // This narrows the base class's draw object to CircleDimensionLine. The cast fails for any
        // other type.
        return (CircleDimensionLine) super.getDrawObj();
    }
}
