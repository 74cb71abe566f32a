package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Draws background and surroundings for a face and the surrounds. Rotation is the same as the face.
 * 
 */
public class FaceBackgroundDecorator extends RootThing2DBackgroundDecorator {

	/**
	 * The color to draw the outline for the face.
	 */
	private Color outlineColor;
	
	/**
	 * Whether face.drawSurroundings is called after the profile outline; it is fixed at
	 * construction.
	 */
	private final boolean drawSurroundings;
	
	/**
	 * Constructor for face without the draw surrounds flag. Assumes true for the flag.
	 * 
	 * @param fillColor
	 * @param outlineColor
	 */
	public FaceBackgroundDecorator(Color fillColor, Color outlineColor) {
		super(fillColor);
		this.outlineColor = outlineColor;
		this.drawSurroundings = true;
	}
	
	/**
	 * @param fillColor
	 * @param outlineColor
	 * @param drawSurroundings whether the surroundings of the face are drawn too
	 */
	public FaceBackgroundDecorator(Color fillColor, Color outlineColor, boolean drawSurroundings) {
		super(fillColor);
		this.outlineColor = outlineColor;
		this.drawSurroundings = drawSurroundings;
	}
	
	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		Graphics2D g2 = drawAction.getGraphics();
 		
		// With metal colours on, the fill colour is replaced for good, not just for this draw, so
		// later draws keep the metal colour.
		if (drawAction.getDrawOptions().useMetalColor) {
			this.fillColor = canvas.getFace().getMetal().getColor();
		}
		
		// The fill comes before the outline so the outline is drawn on top of it.
		drawDecoration(canvas.getFace().getProfileComponent().getBaseProfile().getGeneralPath(), g2);
		
		drawOutline(canvas, g2);
	}

	/**
	 * Draws the outline for the background of the face and its surroundings.
	 * @param canvas
	 * @param g2
	 */
	private void drawOutline(Canvas canvas, Graphics2D g2) {
		// remember the old colors.
		Color oldColor = g2.getColor();
		// The colour and stroke are saved and restored so later decorators see the graphics as
		// they were.
		Stroke oldStroke = g2.getStroke();
		
		ThickFace face = canvas.getFace();
		
		// set the new colors
		g2.setColor(outlineColor);
		g2.setStroke(createOutlineStroke(canvas));
		
		// now do the drawing.
		g2.draw(face.getProfileComponent().getBaseProfile().getGeneralPath());
		
		if (drawSurroundings) {
			// draw the surroundings of the face. 
			DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
			boolean showingBottom = canvas.getDrawOptions().isShowingBottom();
			face.drawSurroundings(g2, displayStrategy, showingBottom);
		}
		
		// reset the old colors.
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
	}

	public Stroke createOutlineStroke(Canvas canvas) {
		DisplayResolutionManager resolutionManager = canvas.getResolutionManager();
		// Two pixels in inches, so the outline stays two screen pixels wide at any zoom.
		float strokeWidth = (float) resolutionManager.fromPixelsToInches(2.0);
		return new BasicStroke(strokeWidth);
	}

	@Override
	public void setFillColor(Color fillColor) {
		// Setting the fill also replaces any outline colour set earlier, so call setOutlineColor
		// after this to keep a custom one.
		this.fillColor = fillColor;
		setOutlineColorFromFillColor();
	}
	
	/**
	 * Picks gray as the outline color for a dark fill color and black otherwise.
	 */
	private void setOutlineColorFromFillColor() {
		// Gray outlines dark fills and black outlines light ones, so the edge stays visible.
		if (DisplayColorManager.isDarkColor(fillColor)) {
			setOutlineColor(Color.GRAY);
		} else {
			setOutlineColor(Color.BLACK);
		}
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	
	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public boolean isDrawSurroundings() {
		return drawSurroundings;
	}
	
}
