package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

//Draggable handle for the end point of a path segment
public class DraggablePathSegmentEndPt extends Draggable2D implements HasEndPt {
	/**
	 * Draggable handle for one segment's end point. Moving it changes this segment and the next
	 * one but leaves every other point fixed.
	 */
	private PathSegment segment;
	
	@Override
	public void setEnd(ValuePoint2D end) { setEnd(end.getX().getVal().doubleValue(), end.getY().getVal().doubleValue()); }

	@Override
	public ValuePoint2D getEnd() { return segment.getEnd(); }

	@Override
	public void setEnd(double x, double y) {
		double[] oldEnd = getEnd().getPt();
		double[] newEnd = {x,y};
		double[] endDelta = VecMath.subtract(newEnd, oldEnd);
		updateSegmentInParentPath(endDelta);
		addInPlace(endDelta);
		getThing2DOfInterest().onPathModified();
	}

	private void updateSegmentInParentPath(double[] endDelta) {
		CompositePath parentPath = getThing2DOfInterest();
		if (null!=parentPath) {
			shiftFollowingSegment(endDelta, parentPath.isLast(segment) && parentPath.isClosed());
		}
	}
	
	@Override
	public void setEnd(String xStr, String yStr) throws BadFormulaException {
		// Only plain numbers are accepted; bad text throws NumberFormatException.
		double x = Double.parseDouble(xStr);
		double y = Double.parseDouble(yStr);
		setEnd(x, y);
	}

	//Interface drops dimension information and forces everything to be doubles.
	@Override
	public Point2D getEndAbsolute() {
		double[] pt = segment.fromSegmentLocalCoords(getEnd().getPt());
		return new Point2D.Double(pt[0], pt[1]);
	}
	@Override
	public void setEndAbsolute(Point2D point) {
		//performed as a drag so the rest of the path is adjusted as well
		double[] pt = {point.getX(), point.getY()};
		// The delta is worked out in parent coordinates and replayed as a drag, so the closing
		// logic and the onPathModified notice run as they do for a mouse drag.
		double[] delta = VecMath.subtract(pt, segment.fromSegmentLocalCoords(getEnd().getPt()));
		Drag d = new PointDrag();
		d.setDX(delta[0]);
		d.setDY(delta[1]);
		drag(d);
	}
	private void addInPlace(double[] delta) { segment.addToEnd(delta); }
	
	public DraggablePathSegmentEndPt(PathSegment segment) {
		super(segment.getParent());//parent and grandparents are the same
		this.segment = segment;
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new EndPtTool(editor, /*absolutePositioning*/ false));
		return props;
	}

	@Override
	public Drag createDrag() {
		return new PointDrag();
	}
	
	@Override
	public Shape getShapeForIntersection(DisplayManager displayManager) {
		DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
		// The hit area is a circle a fixed number of screen pixels across, converted to inches so
		// it keeps the same on-screen size at any zoom.
		double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);

		double[] pt = segment.getAbsoluteFromLocalSegmentCoordinates(getEnd().getPt());
		return new Ellipse2D.Double(pt[0]-r, pt[1]-r, 2*r, 2*r);
	}
	
	@Override
	public int getPriority() {
		// Higher than the whole-segment handle's 9000.
		return 10000;
	}
	
	@Override
	public void drag(Drag drag) {
		if (drag instanceof PointDrag) {
			super.drag(drag);
			//transform the drag from parent thing2D space to the coordinates of the
			//segment endpt, taking attachments into account
			boolean wasClosed = getThing2DOfInterest().isClosed();
			double[] localDelta = getLocalDragDelta(drag);

			// The end moves first; the next segment is then pulled back by the same delta, so its
			// own end stays put.
			addInPlace(localDelta);

			//Must handle case of modifying last segment of path, translate entire sketch & then adjust first end
			augmentNextSegmentOnDrag(localDelta, wasClosed);
			// Notifies the path after the whole edit, including the re-close, is done.
			getThing2DOfInterest().onPathModified();
		}
	}

	private void augmentNextSegmentOnDrag(double[] localDelta, boolean wasClosed) {
		shiftFollowingSegment(localDelta, wasClosed);

		// Restores the closing line without the notice that closeWithLine may send, since
		// onPathModified follows.
		if (wasClosed)
			getThing2DOfInterest().closeWithLineQuietly();
		
	}

	/**
	 * Keeps the rest of the path in place after this segment's end moved by delta. For the last
	 * segment of a closed path, the origin moves by the delta and the first segment's end is pulled
	 * back. There is no single-segment check here, unlike DraggablePathSegment. For any other
	 * segment, only the next end is compensated.
	 */
	private void shiftFollowingSegment(double[] delta, boolean closed) {
		CompositePath parentPath = getThing2DOfInterest();
		PathSegment nextSeg = null;

		if (parentPath.isLast(segment)) {
			if (closed) {
				//since this is the last segment, we can't just "add to the next one"
				parentThing2D.getLocation().addInPlace(AttachmentUtils.pullThroughAttachmentOrientation(parentThing2D, delta));
				nextSeg = parentPath.getFirst();
			}
		}
		else
			nextSeg = segment.getNext();

		if (null!=nextSeg)
			nextSeg.subtractFromEnd(delta);
	}

	@Override
	public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		parentThing2D.OnDoneDrag(editor);
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		if (drawOptions.showDrawObjects) {
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
			Color oldColor = g.getColor();
			Stroke oldStroke = g.getStroke();
			if (isHighlight()) {
				// The highlight stroke is 2 pixels wide, converted to inches.
				g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0)));
				g.setColor(Color.GREEN);
			} else {
				g.setColor(Color.gray);
			}
			Shape s = getShapeForIntersection(displayManager);
			AffineTransform oldT = g.getTransform();
			g.translate(-this.drawTranslation[0], -this.drawTranslation[1]);
			g.draw(s);
			g.setTransform(oldT);
			g.setColor(oldColor);
			g.setStroke(oldStroke);
		}
	}
	@Override
	public CompositePath getThing2DOfInterest() {
		return (CompositePath) parentThing2D;
	}

	@Override
	public String toString() {
		return "DraggableEndPt for " + parentThing2D.getName() + " path: " + getThing2DOfInterest().toString()
		        + " seg: " + segment.toString();
	}
	
}
