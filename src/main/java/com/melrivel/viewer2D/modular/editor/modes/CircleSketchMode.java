/*
 * Lets the user sketch a circle by pressing, dragging and releasing the mouse. A press fixes the
 * centre at the corrected mouse position and creates a zero-radius circle, styled from the
 * editor's draw type, fill, line thickness and, for graphics, its silk colour. Dragging sets the
 * radius to the distance from that centre. Releasing records an undo, places the circle's
 * attachment and runs the design check. While a circle is in progress, it is drawn with the mode's
 * own copy of the draw options.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Arrays;

public class CircleSketchMode extends EditorSketchMode {

    public CircleSketchMode(Editor editor) {
        super(editor);
    }
    
    public CircleSketchMode(Editor editor, Circle drawObj) {
        super(editor,drawObj);
    }

    @Override
    public Circle getDrawObj() {
        return (Circle) this.drawObj;
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        if (drawObj!=null) {
            Value r = getDrawObj().getRadius();
            // The radius is the distance from the press point to the corrected mouse position; for
            // example, origLoc (1,1) and a mouse at (4,5) give a difference of (3,4) and a radius
            // of 5.
            double rval = VecMath.magnitude(VecMath.subtract(correctedMousePos,origLoc));
            r.setValStr(rval);
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        //
        // set the point location;
        //
        origLoc = Arrays.copyOf(correctedMousePos,2);

        //
        // get rid of any selection
        //
        editor.getSelectionManager().clearSelectionQuietly();

        Parser p = editor.getParser();
        //
        // create a new object
        //
        drawObj = new Circle(0.0,p);
        ((Circle)drawObj).setType(editor.getDrawType());
        ((Circle)drawObj).getBrush().setFilled(editor.isFilled());
        ((Circle)drawObj).getBrush().setLineThicknessDouble(editor.getLineThickness());
        // Only GRAPHIC paths take the editor's silk colour; if that colour is rejected with
        // InvalidFinishException, the circle keeps its default colour instead.
        if (drawObj.getType()==PathType.GRAPHIC) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                drawObj.setDefaultColorStr();
            }
        }

        if (drawObj!=null) {
            // The attachment puts the circle's centre at the press point with zero rotation, on
            // the side of the board currently shown.
            Attachment2D a = new Attachment2D(origLoc[0],origLoc[1],0.0,p);
            a.setOnSameSide(editor.showingBottom());
            drawObj.setAttach2D(a);
        }

    }

    @Override
    public void mouseReleased(double[] mousPosInches) {
        //
        // finalize and add the object
        //
        if (drawObj!=null) {
            if (drawObj instanceof PathObject) {
                // The undo entry is added before placement, and the design check then receives
                // both the placement results and the circle.
                editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
                editor.getSelectionManager().clearSelectionQuietly();
                drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
                DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
            } else {
                editor.clearHeldItem();
            }   
            // Clearing drawObj ends this sketch, so draw stops showing it and further drags leave
            // its radius alone until the next press creates a new circle.
            drawObj=null;
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj!=null) {
            // The options are swapped only for this call and then restored, so later drawing with
            // the same action is unaffected.
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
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
        return "Circle" ;
    }

    @Override
    public String getHelpText() {
        return super.getHelpText(editor.getSketchManager().getDrawType(),this);
    }
}
