/*
 * Runs a zoom tool in which a press anchors a rectangle, dragging stretches it, and a release
 * either zooms the canvas in at the pointer or fits the viewport to the rectangle. mousePressed
 * must come first, because it creates zoomRect and attaches it to the root, and mouseDragged and
 * mouseReleased both read it. drawObj and zoomRect hold the same rectangle while a drag is in
 * progress. mouseReleased detaches it and clears drawObj, which stops draw from painting it.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;

public class ZoomInSketchMode extends EditorSketchMode {
	/**
	 * Pixel position of the last press, truncated to whole pixels from the inch position.
	 */
	private int[] posBefore;    
    private Rectangle zoomRect;

    public ZoomInSketchMode(Editor editor) {
        this(editor, null);
    }

    public ZoomInSketchMode(Editor editor, Thing2D drawObj) {
        super(editor, drawObj);
        origLoc = new double[]{0, 0};
        posBefore = new int[] { 0, 0};
        zoomRect = null;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
        
    @Override
    public boolean isLineSizable() {
        return false;
    }
    
    @Override
    public void mouseDragged(double[] mousePosInches) {
    	super.mouseDragged(mousePosInches);
        if (drawObj != null) {
        	// Width and height are the pointer's offset from the press point, so they are negative
        	// when dragging left of or above the anchor.
        	zoomRect.getWidth().setValStr(correctedMousePos[0]-origLoc[0]);
        	zoomRect.getHeight().setValStr(correctedMousePos[1]-origLoc[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        // The anchor uses the corrected, snapped position, and the rectangle's attachment is
        // placed there.
        origLoc = correctedMousePos;
        posBefore = new int[2];
        double[] mousePosPixels = CanvasCoordinateManager.fromInchToPixelCoords(editor.getCanvas(),mousePosInches);
        posBefore[0] = (int)mousePosPixels[0];
        posBefore[1] = (int)mousePosPixels[1];
        // A fresh zero-size rectangle is made on each press, so every gesture starts from nothing.
        zoomRect = new Rectangle(0, 0, editor.getParser());
        zoomRect.setType(PathType.DRAW_OBJ);
        drawObj=zoomRect;
        Attachment2D.makeAttachment(editor.getThing2DToDraw(), drawObj, origLoc, 0, editor.getParser());
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        if (drawObj != null) {
        	Canvas canvas=editor.getCanvas();
        	double zoomRectWidth = zoomRect.getWidth().getVal();
        	double zoomRectHeight = zoomRect.getHeight().getVal();
        	
        	// Both sides within Constants.eps of zero means a click with no drag; a drag along one
        	// axis only still takes the viewport branch.
        	if (ScalarMath.isZero(zoomRectWidth,Constants.eps) && ScalarMath.isZero(zoomRectHeight,Constants.eps)) {
        		// i takes the values 0 and 2, so the wheel zoom is called with amounts -0.0 and
        		// -0.2 at the pointer, the opposite sign to the zoom-out mode.
        		for(int i=0; i<4; i+=2) {
        			MouseWheelManager.zoomOnMouseWheel(canvas, -i*0.1, mousePosInches);
        		}
        	} else {
        		// Fits the viewport to the rectangle's bounds taken from its local rectangle.
        		canvas.makeViewport(zoomRect.getRelativeBoundaryComponent().getFromLocalRect());
        	}
            // Detaching the rectangle and clearing drawObj stops draw from painting it and makes a
            // stray later release do nothing.
            drawObj.removeFromParent();
            drawObj = null;
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null&&zoomRect!=null) {
            LayerDrawOptions oldDrawOptions=drawAction.getDrawOptions();
            // Mode-specific draw options are swapped in only for this draw and restored
            // afterwards, so later drawing with the same action keeps the original options.
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);	
            drawAction.setDrawOptions(oldDrawOptions);
        }
    }

	@Override
	public String getModeName() {
		return "Zoom In";
	}
    
}
