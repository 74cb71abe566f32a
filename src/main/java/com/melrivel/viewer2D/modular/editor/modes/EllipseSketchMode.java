/*
 * Lets the user sketch an ellipse by pressing, dragging and releasing the mouse. A press builds a
 * new Ellipse from the editor's current draw type, line thickness and fill setting, and anchors it
 * at the press point. Each drag sets the X and Y radii from the pointer's distance to that anchor.
 * Release records an undo entry, places the shape and runs the placement design check. origLoc and
 * drawObj carry state across the three events, so drag and release only act after a press has
 * created drawObj.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;

public class EllipseSketchMode extends EditorSketchMode {

    public EllipseSketchMode(final Editor editor) {
        super(editor);
    }

    public EllipseSketchMode(final Editor editor, final Ellipse drawObj) {
        super(editor, drawObj);
    }

    @Override
    public Ellipse getDrawObj() {
        return (Ellipse) drawObj;
    }

    @Override
    public void mouseDragged(final double[] mousePosInches) {
        super.mouseDragged(mousePosInches);

        if (drawObj != null) {
            // The radii are the absolute per-axis offsets from the press point, so dragging in any
            // direction grows the shape. For example, a press at (1, 1) and a drag to (0.5, 3)
            // give radiusX 0.5 and radiusY 2.
            final double rvalX = Math.abs(correctedMousePos[0] - origLoc[0]);
            final double rvalY = Math.abs(correctedMousePos[1] - origLoc[1]);
            getDrawObj().getRadiusX().setValStr(rvalX);
            getDrawObj().getRadiusY().setValStr(rvalY);
        }
    }

    @Override
    public void mousePressed(final double[] mousePosInches) {

        // The anchor is copied, so it stays fixed even if the array behind correctedMousePos is
        // later changed in place.
        origLoc = Arrays.copyOf(correctedMousePos, 2);
        editor.getSelectionManager().clearSelectionQuietly();

        final Parser parser = editor.getParser();
        drawObj = new Ellipse(0.0, 0.0, parser);
        this.getDrawObj().setType(editor.getDrawType());
        this.getDrawObj().getBrush().setLineThicknessDouble(editor.getLineThickness());
        this.getDrawObj().getBrush().setFilled(editor.isFilled());
        // Only graphic-type shapes take the editor's silk colour. If that colour string raises
        // InvalidFinishException, the default colour is used instead.
        if (drawObj.getType() == PathType.GRAPHIC) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (final InvalidFinishException ex) {
                drawObj.setDefaultColorStr();
            }
        }

        if (drawObj != null) {
            // The attachment puts the shape at the press point and records whether the bottom side
            // is being shown.
            final Attachment2D attachment = new Attachment2D(origLoc[0], origLoc[1], 0.0,
                    parser);
            attachment.setOnSameSide(editor.showingBottom());
            drawObj.setAttach2D(attachment);
        }
    }

    @Override
    public void mouseReleased(final double[] mousePosInches) {
        // A release with no shape in progress does nothing.
        if (drawObj != null) {

            // A path object is committed: its undo entry is recorded first, then it is placed
            // under the current face transform, and the placement result goes to the design
            // checker with the object. Any other held object is simply dropped from the editor's
            // hand.
            if (drawObj instanceof PathObject) {
                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);

                editor.getSelectionManager().clearSelectionQuietly();
                drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true,
                        editor.showingBottom());

                final DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);

            } else {
                editor.clearHeldItem();
            }

            // Clearing drawObj ends this sketch, so draw stops rendering it and the next press
            // starts a fresh shape.
            drawObj = null;
        }
    }

    @Override
    public void draw(final CanvasDrawAction drawAction) {

        if (drawObj != null) {
            // get original draw options and reset after
            final LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();

            // The mode-specific options apply only to this draw. The caller's options are restored
            // below, so later drawing is unaffected.
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));

            drawObj.getAttach2D().draw(drawAction);

            // reset drawOptions back to original
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return true;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Ellipse";
    }

    @Override
    public String getHelpText() {
        // The help text is chosen from the sketch manager's current draw type.
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }
}
