package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.VecMath;
import com.melrivel.viewer.events.IZoomer;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;

import java.awt.geom.Rectangle2D;

public class Zoomer implements IZoomer {
    private Canvas canvas;
    
    public Zoomer(Canvas canvas){
        this.canvas = canvas;
    }
    
    /**
     * zoomSpeed is added to 1, so 0.1 grows the viewport by 1.1 and a negative value shrinks it.
     */
    @Override
    public void zoom(double zoomSpeed, double[] oldPosPixels) {
        /******* zooms around the mouse position ******/
        
        // record the old mouse pos in units, store it
        double[] oldPosInches = CanvasCoordinateManager.fromPixelToInchCoords(canvas, oldPosPixels);

        // change the viewport
        CanvasViewport oldViewport = canvas.getDesiredViewport();
        // copy the viewport
        CanvasViewport newViewport = oldViewport.copy();
        
        // zoom the copy
        Rectangle2D canvasThing2DToDrawRect = canvas.getCanvasThing2DToDrawRect();
        // Grows a copy so the old viewport stays unchanged until the new one is set.
        newViewport.growBy(canvasThing2DToDrawRect, 1.0+ zoomSpeed);
        canvas.setDesiredViewport(newViewport);
        
        // recalculate translation for the new zoom, such that the old mouse pix pos maps to the old mouse pos in inches

        calculatePanAfterZoom(oldPosInches, oldPosPixels);        
    }

    // pans the actual viewport so the given pixel position maps back to the given inch position
    public void calculatePanAfterZoom(double[] oldPosInches, double[] oldPosPixels) {
        // Same pixel position mapped through the new viewport; the difference from the old inch
        // position is the drift to undo.
        double[] newMousePosInches = com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager.fromPixelToInchCoords(canvas, oldPosPixels);
        // If the point read 2.0 before and 2.5 now, pan is 0.5 and is added back to the viewport.
        double[] pan = com.melrivel.space.VecMath.subtract(newMousePosInches, oldPosInches);
        canvas.getActualViewport().addPanX(pan[0]);
        canvas.getActualViewport().addPanY(pan[1]);
        // Clears the cached transform so the next conversion uses the panned viewport.
        canvas.clearPixelToInchTransform();
    }
}
