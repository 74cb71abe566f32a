/*
 * Draws a rectangle by press, drag and release. A press fixes the anchor corner and builds a
 * zero-size Rectangle with the editor's draw type, line thickness and fill, plus the silk color
 * for graphic paths. It then attaches the rectangle at the anchor on the current side. Drags set
 * the width and height to the cursor's offset from the anchor. The release records an undo, places
 * and design-checks the shape, then clears drawObj for the next rectangle.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;

public class RectangleSketchMode extends EditorSketchMode {

    public RectangleSketchMode(Editor editor) {
        super(editor);
        editor.getSelectionManager().clearSelectionQuietly();
    }

    // eliminate the casting with this method
    @Override
    public Rectangle getDrawObj() {
        // The cast holds because within this class drawObj is only ever assigned a Rectangle or
        // null.
        return (Rectangle) drawObj;
    }

    // *************************************************************************
    // mouse events
    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        if (drawObj != null) {
            // Width and height are signed offsets from the anchor. An anchor at (1, 1) with the
            // cursor at (3, 0) gives width 2 and height -1, so dragging left or up yields negative
            // values.
            double[] corner = VecMath.subtract(correctedMousePos, origLoc);
            drawObj.getWidth().setValStr(corner[0]);
            drawObj.getHeight().setValStr(corner[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        // set origLoc here but still drawObj is nulled == we haven't started dragging yet.
        origLoc = Arrays.copyOf(correctedMousePos, 2);

        // deselect the currently selected object.
        editor.getSelectionManager().clearSelectionQuietly();

        // create the draw object and the attachment to it.
        Parser parser = editor.getParser();
        // Starts at zero size; mouseDragged grows it.
        drawObj = new Rectangle(0, 0, parser);
        getDrawObj().setType(editor.getDrawType());
        getDrawObj().getBrush().setLineThicknessDouble(editor.getLineThickness());
        getDrawObj().getBrush().setFilled(editor.isFilled());
        // Only graphic paths get the silk color, and an invalid color falls back to the default.
        if (drawObj.getType() == PathType.GRAPHIC) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                drawObj.setDefaultColorStr();
            }
        }
        if (drawObj != null) {
            Attachment2D attachment = new Attachment2D(origLoc[0], origLoc[1], 0, parser);
            // The same-side flag follows whether the editor is showing the bottom.
            attachment.setOnSameSide(editor.showingBottom());
            drawObj.setAttach2D(attachment);
        }
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // A release with no preceding press does nothing.
        if (drawObj != null) {
            // A path object goes through undo, principal placement with the face transform and a
            // design check. Any other held object is dropped through clearHeldItem.
            if (drawObj instanceof PathObject) {
                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
                editor.getSelectionManager().clearSelectionQuietly();
                drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
                DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
            } else {
                editor.clearHeldItem();
            }
            // Cleared so that draw stops previewing and the next press starts a new rectangle.
            drawObj = null;
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            // The preview uses a mode-specific copy of the draw options, and the originals are
            // restored right after.
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

    // ***************************************************************************
    // properties
    @Override
    public boolean isPotentiallyFillable() {
        // Rectangles honor the editor's filled setting, so this mode reports itself fillable.
        return true;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Rectangle";
    }

    @Override
    public String getHelpText() {
        // The help text is chosen by the sketch manager's current draw type.
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }
}
