/*
 * Handle for the midpoint of an arc segment. The value tools read and write the midpoint through
 * the segment in its local frame, and the absolute accessors convert through the segment's
 * coordinate helpers. A mouse drag turns into a local delta, is added to the midpoint, and then
 * the parent path is notified.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

//Draggable handle for the mid point of an arc segment
public class DraggablePathSegmentMidPt extends Draggable2D implements HasMidPt {
	/**
	 * The arc being edited; its parent is the path this handle belongs to.
	 */
	private final ArcSegment segment;
	
	@Override
	public void setMid(ValuePoint2D mid) {	segment.setMid(mid); }
	@Override
	public ValuePoint2D getMid() {	return segment.getMid(); }
	@Override
	public void setMid(double x, double y) { segment.setMid(x,y); }
	@Override
	public void setMid(String x, String y) throws BadFormulaException { segment.setMid(x, y); }

	//Interface drops dimension information and forces everything to be doubles.
	@Override
	public Point2D getMidAbsolute() {
		double[] pt = segment.fromSegmentLocalCoords(getMid().getPt());
		return new Point2D.Double(pt[0], pt[1]);
	}

	/**
	 * Inverse of getMidAbsolute: the point is moved into the segment's local frame before it is
	 * stored.
	 */
	@Override
	public void setMidAbsolute(Point2D point) {
		double[] pt = {point.getX(), point.getY()};
		pt = segment.toSegmentLocalCoords(pt);
		segment.setMid(pt[0], pt[1]);
	}
	private void addInPlace(double[] delta) { segment.addToMid(delta); }
	
	public DraggablePathSegmentMidPt(ArcSegment segment) {
		super(segment.getParent());//parent and grandparents are the same
		this.segment = segment;
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new MidPtTool(editor, /*absolutePositioning*/ false));
		return props;
	}

	@Override
	public Drag createDrag() {
		return new PointDrag();
	}
	
	/**
	 * The hit circle's radius is MoverSizeInPixels converted to inches, so the grab area keeps the
	 * same on-screen size at any zoom; it is centred on the midpoint in absolute coordinates.
	 */
	@Override
	public Shape getShapeForIntersection(DisplayManager displayManager) {
		DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
		double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);

		double[] pt = segment.getAbsoluteFromLocalSegmentCoordinates(getMid().getPt());
		return new Ellipse2D.Double(pt[0]-r, pt[1]-r, 2*r, 2*r);
	}
	
	/**
	 * Same value as the end-point handle and above the 9000 of DraggablePathSegment.
	 */
	@Override
	public int getPriority() {
		return 10000;
	}
	
	@Override
	public void drag(Drag drag) {
		// Any drag that is not a PointDrag is ignored completely.
		if (drag instanceof PointDrag) {
			super.drag(drag);
			//transform the drag from parent thing2D space to the segment's local coordinates
			double[] localDelta = getLocalDragDelta(drag);

			// Only the midpoint moves, and no neighbouring segment is adjusted. onPathModified
			// then lets the path react to the new shape.
			addInPlace(localDelta);
			getThing2DOfInterest().onPathModified();
		}
	}

	//return the segment's parent path
	@Override
	public CompositePath getThing2DOfInterest() {
		// The cast holds because the constructor passes the segment's parent, which is a
		// CompositePath.
		return (CompositePath) super.getThing2DOfInterest();
	}

	@Override
	public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		// Forwards the end of the drag to the owning path.
		parentThing2D.OnDoneDrag(editor);
	}
	@Override
	public String toString() {
		return "DraggableMidPt for " + parentThing2D.getName() + " path: " + getThing2DOfInterest().toString()
		        + " seg: " + segment.toString();
	}
	
}
