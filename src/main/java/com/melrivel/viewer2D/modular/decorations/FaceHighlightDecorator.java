/*
 * Highlights one thick face on a canvas. Each segment of the face with a flat connection type,
 * taken in part coordinates, is filled with the highlight colour given at construction. The stroke
 * width is two screen pixels expressed in inches.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class FaceHighlightDecorator implements CanvasDecorator {

	private final ThickFace face;

	/**
	 * The color the face's segments are highlighted with.
	 */
	private final Color highLightColor;

	public FaceHighlightDecorator (ThickFace face, Color highLightColor) {
		this.face = face;
		this.highLightColor = highLightColor;
	}

	@Override
	public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
		Graphics2D g2 = drawAction.getGraphics();
		Color oldColor = g2.getColor();
		g2.setColor(highLightColor);
		
		
		// Two pixels converted to inches keeps the line two pixels wide at any zoom. The same
		// value is set on the graphics and on every segment.
		float strokeSize = (float) canvas.getDisplayManager().getDisplayResolution().fromPixelsToInches(2);
		g2.setStroke(new BasicStroke(strokeSize));
		
		// fill each flat segment of the face in part coordinates.
		PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(
				this.face, Connectable.CONNECTION_TYPE.FLAT)
		.stream()
		.map((segment) -> {
			// Each segment gets the stroke size here, before the next step reads its general path.
			segment.setStrokeSize(strokeSize);
			return segment;
		})
		.map(PathSegmentAbsolute::getGeneralPath)
		.forEach(g2::fill);
		
		g2.setColor(oldColor);
	}

}
