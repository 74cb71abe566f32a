package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

/**
 * Interface for deriving behaviors that the canvas will use in its draw method.
 */
public interface CanvasDecorator {
    /**
     * Called during the canvas draw with the action's graphics, options and display strategy.
     */
    void decorate(Canvas canvas, CanvasDrawAction drawAction);
}
