package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.grid.ModularGrid;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws the grid for the viewer when the grid manager has a grid and it is set to be shown.
 * 
 *
 */
public class GridDecorator implements CanvasDecorator {

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		GridManager gridManager = canvas.getGridManager();
		ModularGrid grid = gridManager.getGrid();
		
		// Both a grid and the show flag are needed; a hidden grid is not drawn.
		if ( (grid != null) && gridManager.isShowGrid()) {
			Graphics2D g2 = drawAction.getGraphics();
			// The grid draws in view coordinates; the old transform is restored afterwards.
			AffineTransform oldT = canvas.transformContextToView(g2);
			grid.draw(g2);
			g2.setTransform(oldT);
		}
	}
}
