/*
 * Handle for an ArcSegment inside a composite path. It adds mid-point access on top of the
 * path-segment handle and converts between absolute and segment-local coordinates. It builds its
 * hit shape by tracing the segment through a temporary Arc. Its properties panel offers mid point
 * and end point tools.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class DraggableArcSegment extends DraggablePathSegment implements HasMidPt {

	public void setMid(ValuePoint2D mid) {
		this.getSegment().setMid(mid);
	}
	public ValuePoint2D getMid() {
		return getSegment().getMid();
	}
	public void setMid(double x, double y) {
		this.getSegment().setMid(x, y);
	}
	public void setMid(String x, String y)
			throws BadFormulaException {
		this.getSegment().setMid(x, y);
	}
	
    @Override
	public Point2D getMidAbsolute() {
        // segment is the inherited field; getMid gives local coordinates, which
        // fromSegmentLocalCoords turns into absolute ones.
        double[] pt = segment.fromSegmentLocalCoords(getMid().getPt());
		return new Point2D.Double(pt[0], pt[1]);
	}
	@Override
	public void setMidAbsolute(Point2D point) {
		ArcSegment arcSegment = this.getSegment();
		double pt[] = new double[] {point.getX(), point.getY()};
		// Reverses getMidAbsolute: the absolute point is made segment-local before it is stored.
		pt = arcSegment.toSegmentLocalCoords(pt);
        arcSegment.setMid(pt[0], pt[1]);
	}

	public DraggableArcSegment(ArcSegment segment) {
		super(segment);
	}

	public Shape getShapeForIntersection(DisplayManager displayManager) {
		Path2D.Double gp = new Path2D.Double();
		ArcSegment arcSegment = this.getSegment();
		// A throwaway Arc at 0, 0, built with the parent's parser, is used only to trace this
		// segment into the path.
		Arc a = new Arc(0, 0, this.parentThing2D.getParser());
		// The old parent is saved and put back after tracing, so the segment ends up with the
		// parent it had before setArcSegment.
		PathObject oldParent = arcSegment.getParent();
		a.setArcSegment(arcSegment);
		// The traced path starts at the segment's local origin converted to absolute coordinates.
		a.addToGeneralPathAt(gp, arcSegment.getAbsoluteFromLocalSegmentCoordinates(new double[] {0.0, 0.0}));
		arcSegment.setParent(oldParent);
		return gp;
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new MidPtTool(editor, false));
		props.addFixedTool(new EndPtTool(editor, false));
		return props;	
	}

	@Override
	public ArcSegment getSegment() {
		return (ArcSegment) segment;
	}

}
