package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;

/**
 * Arc tool driven by two press/release cycles: the first press fixes the start and the drag sets
 * the end, and the second press/release fixes the mid point and places the arc.
 */
public class ArcSketchMode extends EditorSketchMode {
    // did you click once to form mid or not

    private boolean isDrawingMid = false;

    public ArcSketchMode(Editor editor) {
        this(editor, null);
    }

    public ArcSketchMode(Editor editor, Arc drawObj) {
        super(editor, drawObj);
        // Any selection left from another mode is cleared without notifying listeners before
        // sketching starts.
        editor.getSelectionManager().clearSelectionQuietly();
    }

    @Override
    public Arc getDrawObj() {
        return (Arc) drawObj;
    }

    // only in case of a click but no dragging (which won't be in the arc case)
    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // Always passed true, so the base class update runs quietly whatever the caller asked for.
        super.mouseMoved(mousePosInches, true);
        // I am drawing the mid point, so drag a line connecting origloc to that mouse point
        if (isDrawingMid) { // drawing the mid point
            editor.repaint();
            // The arc's points are stored relative to origLoc, so the mouse position is shifted by
            // it; a mouse at (3,2) with origLoc (1,1) gives a mid point of (2,1).
            double[] newMid = VecMath.subtract(correctedMousePos, origLoc);
            getDrawObj().getArcSegment().updateMid(newMid);
        }
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        if (drawObj != null) {
            ArcSegment arcSegment = getDrawObj().getArcSegment();
            // End and mid coordinates are offsets from the start point, not absolute positions.
            double x = correctedMousePos[0] - origLoc[0];
            double y = correctedMousePos[1] - origLoc[1];

            if (isDrawingMid) { // drawing the mid point
                arcSegment.updateMid(new double[]{x, y});
            } else { // first time setting mid point, as well as end pt
                // set the end to where the mouse is
                arcSegment.getEnd().getX().setValStr(x);
                arcSegment.getEnd().getY().setValStr(y);
                // set mid point halfway to the end
                double[] newMid = new double[]{x / 2.0, y / 2.0};
                arcSegment.updateMid(newMid);
            }
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        // The second press does nothing here; its release finishes the arc.
        if (!isDrawingMid) { // this is the first click
            // Copied so later changes to correctedMousePos do not move the stored start point.
            origLoc = Arrays.copyOf(correctedMousePos, 2);

            editor.getSelectionManager().clearSelectionQuietly();
            Parser p = editor.getParser();
            // Created at (0,0) because every point is relative to the attachment placed at
            // origLoc.
            drawObj = new Arc(0, 0, p);
            getDrawObj().setType(editor.getDrawType());
            getDrawObj().getBrush().setLineThicknessDouble(editor.getLineThickness());
            // get stuff from sketch manager
            if (drawObj.getType() == PathType.GRAPHIC) {
                try {
                    drawObj.getColorComponent().setColorStr(editor.getSilkColor());
                } catch (InvalidFinishException ex) {
                    // Falls back to the default color when the editor's silkscreen color is
                    // rejected as a finish.
                    drawObj.setDefaultColorStr();
                }
            }
            if (drawObj != null) { // FIXME why is this checked here? Should it be?
                Attachment2D p2d = new Attachment2D(origLoc[0], origLoc[1], 0, p);
                p2d.setOnSameSide(editor.showingBottom());
                drawObj.setAttach2D(p2d);
            }
        }

    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // if you get a mouse released while drawObj is not created, just ignore this call
        if (drawObj != null) {

            // this is the end point of the second click - place it
            if (isDrawingMid) {
                // The undo entry is recorded before placement so a later undo can remove the arc.
                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
                editor.getSelectionManager().clearSelectionQuietly();

                drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
                // post functions for this lead oriented around the attach
                DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());

                // check if arc overlaps itself at the end
                ArcSegment as = ((Arc) drawObj).getArcSegment();
                // An end point within selectEps of the start means the arc closes on itself, so
                // the held undo item is applied and the arc is removed.
                if (VecMath.magnitude(as.getEnd().getPt()) < Constants.selectEps) {
                    editor.undoHeldItem();
                }

                // Placement problems found by the design checker are handled here and may also
                // undo the arc.
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);

                drawObj.invalidateJustThisComponent();
                // Clearing drawObj and the flag resets the mode for the next arc.
                drawObj = null;
                isDrawingMid = false;
            } // end of second click code - this is the mid point code
            else { // first click
                // After the first release the next mouse moves adjust the mid point.
                isDrawingMid = true;
            }

        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            // The mode's draw options are used only for this preview and the caller's options are
            // restored afterwards.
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
        return "Arc";
    }
}
