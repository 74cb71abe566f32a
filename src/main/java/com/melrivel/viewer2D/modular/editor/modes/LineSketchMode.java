/*
 * Draws a straight line by press, drag and release. mousePressed creates a Line anchored at the
 * press point with the editor's draw type, line thickness and, for GRAPHIC, its silk color.
 * mouseDragged moves the end point relative to that anchor, draw previews it, and mouseReleased
 * places it on the face with an undo entry and design check before clearing drawObj.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;

public class LineSketchMode extends EditorSketchMode {

    public LineSketchMode(Editor editor) {
        this(editor, null);
    }

    public LineSketchMode(Editor editor, Line drawObj) {
        // A Line passed in becomes the initial held object; the one-argument constructor passes
        // null.
        super(editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
    }

    @Override
    public Line getDrawObj() {
        return (Line) this.drawObj;
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        if (drawObj != null) {
            getDrawObj().getEnd().getX().setValStr(correctedMousePos[0] - origLoc[0]);
            getDrawObj().getEnd().getY().setValStr(correctedMousePos[1] - origLoc[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        // Copied so later updates to correctedMousePos don't move the anchor.
        origLoc = Arrays.copyOf(correctedMousePos, 2);
        editor.getSelectionManager().clearSelectionQuietly();

        Parser parser = editor.getParser();
        drawObj = new Line(0, 0, parser);
        getDrawObj().setType(editor.getDrawType());
        getDrawObj().getBrush().setLineThicknessDouble(editor.getLineThickness());

        // If we are placing a graphic,
        // let's get the color from the normal silk options
        if (drawObj.getType() == PathType.GRAPHIC) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                // An invalid silk finish falls back to the line's default color.
                drawObj.setDefaultColorStr();
            }
        }

        if (drawObj != null) {
            Attachment2D attachment = new Attachment2D(origLoc[0], origLoc[1], 0, parser);
            attachment.setOnSameSide(editor.showingBottom());

            drawObj.setAttach2D(attachment);
        }
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        if (drawObj != null) {
            if (drawObj instanceof PathObject) {

                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
                editor.getSelectionManager().clearSelectionQuietly();

                // and attach it to the face
                drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());

                DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
            } else {
                editor.clearHeldItem();
            }
            drawObj = null;
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return true;
    }

    @Override
    public String getModeName() {
        return "Line";
    }

    @Override
    public String getHelpText() {
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }
}
