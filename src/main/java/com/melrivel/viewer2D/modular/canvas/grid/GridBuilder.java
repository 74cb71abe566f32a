/*
 * Builds a ModularGrid for a canvas. If the canvas has a display strategy, the grid takes that
 * strategy's resolution manager, subscribes to metal color changes and copies the current metal
 * color. The grid lines are then generated around the canvas's thing to draw.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

public class GridBuilder{
    public static ModularGrid makeGridFor(Canvas canvas){
        ModularGrid grid = new ModularGrid();

        // With no display strategy, the grid keeps a null resolution manager and a null metal
        // color.
        if (null != canvas.getDisplayStrategy()) {
            final DisplayManager displayManager = canvas.getDisplayStrategy().getDisplayManager();

            grid.setResolutionManager(displayManager.getDisplayResolution());

            final DisplayColorManager displayColorManager = displayManager.getDisplayColorManager();
            displayColorManager.addMetalColorChangedListener(grid);
            grid.setMetalColor(displayColorManager.getMetalColor());
        }

        grid.generateGrid(canvas.getThing2DToDraw());
        return grid;
    }
}
