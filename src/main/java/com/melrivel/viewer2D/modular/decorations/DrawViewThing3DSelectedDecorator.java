package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws the bounds, movers and anchor of every Thing2D selected in the selection manager.
 * Points are skipped.
 */
public class DrawViewThing3DSelectedDecorator implements CanvasDecorator {


	/** This workitem viewer's selection manager. */
	private final SelectionManager selectionManager;

	/** 
	 * @param selectionManager - the allows selection and dragging of the components for the object. 
	 */
	public DrawViewThing3DSelectedDecorator(SelectionManager selectionManager){
		this.selectionManager = selectionManager;
	}

	
	/**
	 * Draws the bounds of each selected Thing2D, with its movers if it is selectable.
	 * 
	 */
	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		// A null selection manager is allowed and means nothing is drawn.
		if (selectionManager != null) {
			for (Thing2D thingToDraw : selectionManager.getSelectedThing2Ds()) {
				if (!(thingToDraw instanceof Pt)) {
					Graphics2D g2 = drawAction.getGraphics();
					LayerDrawOptions drawOptions = drawAction.getDrawOptions();
					DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
					// Saved so the transform can be restored after each thing, keeping one
					// selection's attachment shift out of the next.
					AffineTransform oldT = g2.getTransform();
					Rectangle2D.Double bounds = thingToDraw.getLocalBoundaryComponent().getRect(drawOptions);
					
					// get the resolution manager for 1 pixel in inches.
					DisplayManager displayManager = displayStrategy.getDisplayManager();
					DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
					Stroke oldStroke = g2.getStroke();
					// Widths are in inches, so converting one pixel keeps the line one pixel wide
					// at any zoom.
					g2.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(1.0)));

					if (selectionManager.hasSelectable(thingToDraw)) {
						// shift to draw the mover. This will have to be taken into account when calculating intersections from this point

						AffineTransform oldT2 = g2.getTransform();
						Attachment2D attachment = thingToDraw.getAttach2D();
						if (attachment != null) {
							// The attachment shifts the graphics for the movers only; oldT2 is put
							// back afterwards, so the bounds and anchor below are drawn without
							// that shift.
							oldT2 = attachment.transformGraphicsForAttachment(g2);
						}


						// don't draw a mover if it's too small, or there's no point.
						final double minimumSize = 3.0 * resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
						if (bounds.width > minimumSize || bounds.height > minimumSize) {
							for (Selectable2D draggable : thingToDraw.getDraggables()) {
								draggable.draw(drawAction);
							}
						}
						g2.setTransform(oldT2);
					}
					// draw the boundary for the shape.
					g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));

					// A dash pattern of 20 on, 6 off, 2 on and 6 off, in pixels converted to
					// inches, gives a dash-dot line that looks the same at every zoom.
					float[] dashes = {
							(float) resolutionManager.fromPixelsToInches(20.0),
							(float) resolutionManager.fromPixelsToInches(6.0), 
							(float) resolutionManager.fromPixelsToInches(2.0), 
							(float) resolutionManager.fromPixelsToInches(6.0)};

					g2.setStroke(new BasicStroke(
							(float) resolutionManager.fromPixelsToInches(4.0), 
							BasicStroke.CAP_SQUARE, 
							BasicStroke.JOIN_MITER, 
							10.0f,
							dashes,
							0.0f));
					g2.draw(bounds);

					// draw an anchor at the origin
					g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
					double anchorRad = resolutionManager.fromPixelsToInches(4.0);
					// A square 8 pixels wide centred on the local origin (0, 0), drawn in the
					// thing's coordinates.
					bounds = new Rectangle2D.Double(-anchorRad, -anchorRad, 2 * anchorRad, 2 * anchorRad);
					g2.fill(bounds);
					// The stroke is restored here, but the colour set above stays changed on the
					// shared graphics.
					g2.setStroke(oldStroke);

					g2.setTransform(oldT);			
				}
			}
		}
	}
}
