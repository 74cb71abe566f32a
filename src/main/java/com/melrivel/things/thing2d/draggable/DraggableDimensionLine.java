/*
 * Handle for a free dimension line that moves its perpendicular offset point. Mouse drags take the
 * local delta and keep only its component along the current perpendicular point vector. Typed
 * points are taken from root to local coordinates and passed to updatePerpPt. The hit shape is a
 * rectangle around the dimension line, rotated to the line's direction.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Java2DWrapper;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class DraggableDimensionLine extends Draggable2D implements HasDraggablePt {

	public DraggableDimensionLine(FreeDimensionLine parent) {
		super(parent);
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new DraggablePtTool(editor, false));
		return props;
	}

	@Override
	public Drag createDrag() {
		return new PointDrag();
	}

	@Override
	public Shape getShapeForIntersection(DisplayManager displayManager) {
		FreeDimensionLine dimensionLines = getThing2DOfInterest();
        double[] perp = dimensionLines.getPerpPt().getPt();
		double[] par = dimensionLines.getParallelPt();
		// The rectangle is centred halfway along the parallel vector from the perpendicular point,
		// spans its full length and half the text height. Example: perp (0, 2), par (4, 0), text
		// height 1 give center (2, 2), x from 0 to 4 and y from 1.75 to 2.25, with angle 0 and so
		// no rotation.
		double[] center = VecMath.add(perp, VecMath.scale(par, 0.5));
		double width = VecMath.magnitude(par);
		double height = 0.5 * dimensionLines.getTextHeight();
		double minX = center[0] - width / 2.0;
		double minY = center[1] - height / 2.0;
		double maxX = center[0] + width / 2.0;
		double maxY = center[1] + height / 2.0;
		Path2D.Double gp = new Path2D.Double();
		gp.moveTo(minX, minY);
		gp.lineTo(maxX, minY);
		gp.lineTo(maxX, maxY);
		gp.lineTo(minX, maxY);
		gp.closePath();
		// Built axis-aligned, then rotated about its center by the parallel vector's angle, so it
		// follows slanted lines.
		double angle = VecMath.angle2DRadians(par);
		return Java2DWrapper.createRotatedGeneralPath(gp, angle, center[0], center[1]);
	}

	@Override
	public int getPriority() {
		// One below DraggableArc's 10000.
		return 9999;
	}

	@Override
	public Point2D getPtAbsolute() {
		FreeDimensionLine dimensionLine = getThing2DOfInterest();
        double[] pt = dimensionLine.getPerpPt().getPt();
        pt = dimensionLine.getCoordinate2DTransformer().toRoot2DCoords(pt);
		return new Point2D.Double(pt[0], pt[1]);
	}

	@Override
	public void setPtAbsolute(Point2D point) {
		FreeDimensionLine dimensionLine = getThing2DOfInterest();
		double[] pt = new double[] {point.getX(), point.getY()};
		pt = getThing2DOfInterest().fromRoot2DCoords(pt);
		dimensionLine.updatePerpPt(pt);
	}

	@Override
	public String getPtName() {
		return "Error!";
	}

	@Override
	public void drag(Drag drag) {
		if(drag instanceof PointDrag) {
			super.drag(drag);
			FreeDimensionLine dimensionLine = getThing2DOfInterest();
			dimensionLine.clearDraggables();
			double[] localDelta = getLocalDragDelta(drag);
            double[] perpDir = dimensionLine.getPerpPt().getPt();
			// Keeps only the part of the delta along the perpendicular vector: with perp (0, 3)
			// and delta (2, 1), the point moves by (0, 1).
			double[] perpDelta = VecMath.project(localDelta, perpDir);
			dimensionLine.addToPerpPt(perpDelta);
		}
	}

	@Override
	public FreeDimensionLine getThing2DOfInterest() {
		return (FreeDimensionLine) parentThing2D;
	}
	
	@Override
	public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		parentThing2D.OnDoneDrag(editor);
	}
	
	public String toString() {
		return "DraggableDimensionLine for " + parentThing2D.getName();
	}

}
