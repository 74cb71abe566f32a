/*
 * Zooms the canvas around the cursor: the desired viewport is grown by a factor taken from the
 * wheel rotation. The actual viewport is then panned so the cursor's screen point maps back to the
 * same inch position.
 */
package com.melrivel.viewer2D.modular.editor.mouse.managers;

import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CanvasViewport;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseWheelMovedListener;

public class MouseWheelManager implements MouseWheelMovedListener {
    private final Canvas canvas;
    
    public static enum WHEEL_DIRECTION {
        TOWARD, AWAY, STATIONARY;
        
        /**
         * TOWARD maps to -1, AWAY to 1, and STATIONARY falls through the switch to 0.
         */
        public int getWheelRotation() {
            switch ( this ) {
                case TOWARD:
                    return -1;
                case AWAY:
                    return 1;
            }
            return 0;
        }
    }
    
    public MouseWheelManager(Canvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public void onMouseWheelMoved(int wheelRotation, double[] oldMousePosInches) {        
        // Each wheel step counts as a tenth: rotation 1 gives a growth factor of 1.1, rotation -2
        // gives 0.8.
        zoomOnMouseWheel( canvas, (wheelRotation * 0.1), oldMousePosInches );
    }
    
    public static void zoomOnMouseWheel( Canvas canvas, double zoomSpeed, double[] oldMousePosInches ) {
        // The pixel position is taken before the viewport changes, so it marks the screen point to
        // hold fixed.
        double[] oldMousePosPixels = CanvasCoordinateManager.fromInchToPixelCoords(canvas, oldMousePosInches);
        CanvasViewport oldViewport = canvas.getDesiredViewport(),
            newViewport = oldViewport.copy();
        
        newViewport.growBy(canvas.getCanvasThing2DToDrawRect(), (1 + zoomSpeed));
        
        canvas.setDesiredViewport(newViewport);
        calculatePanAfterZoom(canvas, oldMousePosInches, oldMousePosPixels);
    }
        
    public static void calculatePanAfterZoom(Canvas canvas, double[] oldMousePosInches, double[] oldMousePosPixels) {
        // Keep the mouse position over the same place in inch coordinate space.
        double[] newMousePosInches = CanvasCoordinateManager.fromPixelToInchCoords(canvas, oldMousePosPixels);
        // E.g. if the held pixel was over (10, 5) inches and now maps to (11, 5.5), a pan of (1,
        // 0.5) is added.
        double[] pan = VecMath.subtract(newMousePosInches, oldMousePosInches);

        canvas.getActualViewport().addPanX(pan[0]);
        canvas.getActualViewport().addPanY(pan[1]);

        canvas.clearPixelToInchTransform();
    }
}
