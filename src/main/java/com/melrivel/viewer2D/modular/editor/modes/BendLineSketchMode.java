/*
 * Sketches a bend line with one press, drag and release. mousePressed makes a BendLine with fixed
 * defaults and links it to an attachment anchored at the corrected mouse position. mouseDragged
 * moves its end point relative to that anchor, and draw previews it while drawObj is set.
 * mouseReleased places the attachment, passes the bend line to the flat-pattern editor, runs the
 * design check with undo handling, and clears drawObj. The release step casts the editor to
 * FlatpatternEditor, so this mode only works with that editor; any other editor throws
 * ClassCastException.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;

public class BendLineSketchMode extends EditorSketchMode {

    public BendLineSketchMode(Editor editor) {
        super(editor);
    }

    public BendLineSketchMode(Editor editor, BendLine drawObj) {
        super(editor, drawObj);
    }

    @Override
    public BendLine getDrawObj() {
        return (BendLine) drawObj;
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
    public void mouseDragged(double[] mousePos) {
        super.mouseDragged(mousePos);
        if (drawObj != null) {
            // The end point is stored relative to the anchor: pressing at (1, 2) and dragging to
            // (4, 6) gives an end point of (3, 4).
            getDrawObj().getEndPoint().getX().setValStr(correctedMousePos[0] - origLoc[0]);
            getDrawObj().getEndPoint().getY().setValStr(correctedMousePos[1] - origLoc[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePos) {
        super.mousePressed(mousePos);
        origLoc = correctedMousePos;

        editor.getSelectionManager().clearSelectionQuietly();
        Parser p = editor.getParser();
        // default
        setDrawObj(new BendLine(90, 0.1, 0, 0, p));
        getDrawObj().setType(PathType.BEND_LINE);
        getDrawObj().highlight();
        Attachment2D myp2d = new Attachment2D(origLoc[0], origLoc[1], 0, p); // created with the drawObj

        // The new attachment is linked to the bend line here, and draw and mouseReleased later
        // read it through drawObj.getAttach2D().
        myp2d.setChild(drawObj);
        myp2d.setOnSameSide(editor.showingBottom()); // this ensures that this handles the top face or bottom face correctly.
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        // if you get a mouse released while drawObj is not created, just ignore this call
        if (drawObj != null) {
            editor.getSelectionManager().clearSelectionQuietly();
            BendLine bl = (BendLine) drawObj;
            
            // Placement runs first so that its results can go to the design check after the editor
            // has processed the bend line.
            DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
            ((FlatpatternEditor) editor).processBendLineInCanvas(bl);
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
            // With drawObj cleared, the preview stops and a release with no press before it is
            // ignored.
            drawObj = null;
        }
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
    
    
    @Override
    public boolean isLineSizable(){
        return true;
    }
    

    @Override
    public String getModeName() {
        return "BendLine";
    }
}
