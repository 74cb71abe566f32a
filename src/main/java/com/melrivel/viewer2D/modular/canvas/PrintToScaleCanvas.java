package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;

public class PrintToScaleCanvas extends FaceCanvas{
    public PrintToScaleCanvas(){

    }
    
    @Override
    public double getActualViewportScaleFac() {
        // Scaling needs a drawable thing, a valid component and a valid viewport; otherwise 1.0 is
        // returned, meaning no scaling.
        if (getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(actualViewport)) {
            double scaleFactor = 1.0;
            try {
                // Canvas pixel width over viewport width: an 800 pixel canvas showing a 10 wide
                // viewport gives 80.
                scaleFactor = this.getWidth() / actualViewport.getWidth();
            } catch (java.lang.NumberFormatException e) {
                Logger.getInstance().addEntry("error", e.getMessage());
                return 1.0;
            }
            return scaleFactor;
        } else { // at some point width or height is 0, and yet we can't have something that can't be drawn be valid
            return 1.0;
        }
    }
}
