package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Abstract handle for a whole path segment, letting the editor change its end point and length.
 * Each change is pushed into the neighbouring segment or the path origin, so the points of the
 * other segments stay where they were.
 */
public abstract class DraggablePathSegment extends Draggable2D implements HasEndPt, HasLength
{
	protected PathSegment segment;

	public DraggablePathSegment(PathSegment segment) {
		// Both the base parent and the thing of interest are the segment's parent;
		// getThing2DOfInterest casts it to CompositePath, so the segment's parent must be one.
		super(segment.getParent());//parent and grandparents are the same
		this.segment = segment;
	}
	
	@Override
	public CompositePath getThing2DOfInterest() {
		return (CompositePath) parentThing2D;
	}

	//Each of the following functions modifies the enclosing path as well
	@Override
	public ValuePoint2D getEnd() { return segment.getEnd(); }
	@Override
	public void setEnd(ValuePoint2D end) { setEnd(end.getX().getVal().doubleValue(), end.getY().getVal().doubleValue()); }

	@Override
	public void setEnd(double x, double y) {
		// Works on a delta rather than the new point, because the neighbours have to be shifted by
		// the same amount.
		double[] oldEnd = getEnd().getPt();
		double[] newEnd = {x,y};
		double[] endDelta = VecMath.subtract(newEnd, oldEnd);
		updateSegmentInParentPath(endDelta);
		segment.addToEnd(endDelta);
	}

	/**
	 * Applies an end-point delta to the rest of the path. Moving the last segment's end of a closed
	 * path translates the path origin by the delta, and the first segment's end is pulled back by it
	 * so the first segment does not move. For a single-segment path only the origin moves. Otherwise
	 * the next segment's end is pulled back by the delta. Does nothing when the parent is null.
	 */
	private void updateSegmentInParentPath(double[] endDelta) {		
		CompositePath parentPath = getThing2DOfInterest();
		if (null!=parentPath) {
			//if this segment is the last segment of a closed path, the parent sketch must be moved.
			//Also have to subtract from first segment (we are actually translating the entire path)
			if (parentPath.isLast(segment)) {
				if (parentPath.isClosed()) {
					//since this is the last segment, we can't just "add to the next one"
					parentThing2D.getLocation().addInPlace(AttachmentUtils.pullThroughAttachmentOrientation(parentThing2D, endDelta));
					//subtract this from the first
					if (!parentPath.isFirst(segment)) {
						//if it's the only segment, we've already moved the path, so just move the
						//sketch
						parentPath.getFirst().subtractFromEnd(endDelta);
					}
				}
			} else if (segment.getNext() != null) {//not sure why this is ever null
				// The next segment's end is relative to this end, so subtracting the delta keeps
				// it fixed in place.
				segment.getNext().subtractFromEnd(endDelta);
			}
		}
	}
	
	@Override
	public void setEnd(String xStr, String yStr)  throws BadFormulaException {
		// Parses plain numbers only; a formula string makes Double.parseDouble throw
		// NumberFormatException, not BadFormulaException.
		double x = Double.parseDouble(xStr);
		double y = Double.parseDouble(yStr);
		setEnd(x, y);
	}

	//Interface drops dimension information and forces everything to be doubles.
	@Override
	public Point2D getEndAbsolute() { 
		// The end is held in segment-local coordinates; this converts it for callers that work in
		// absolute space.
		double[] pt = segment.fromSegmentLocalCoords(getEnd().getPt());
		return new Point2D.Double(pt[0], pt[1]);
	}
	@Override
	public void setEndAbsolute(Point2D point) {
		// setEnd moves this end and shifts the rest of the path by the same delta.
		double[] pt = {point.getX(), point.getY()};
		pt = segment.toSegmentLocalCoords(pt);
		setEnd(pt[0],pt[1]);
	}

	@Override
	public Double getLength() {
		// Length is the magnitude of the end vector, so the end is measured from the segment's
		// start. An end that fails validation gives NaN rather than an exception.
		if (ValuePoint2D.validate(getEnd())) {
			return VecMath.magnitude(getEnd().getPt());
		} else {
			return Double.NaN;
		}
	}
	@Override
	public void setLength(double val) {
		if (ValuePoint2D.validate(getEnd())) {
			// Keeps the direction and replaces the magnitude. For example, an end of (3,4) with a
			// length of 10 becomes (6,8). A zero-length end has no direction, so it is logged and
			// left unchanged.
			double[] normalVec = VecMath.normalize(getEnd().getPt());
			if(normalVec == null) {
				Logger.getInstance().addEntry("minor", "Tried to set the length of a vector with no direction");
			} else {
				double[] scaledVec = VecMath.scale(normalVec, val);
				setEnd(scaledVec[0], scaledVec[1]);
			}
		}
	}

	@Override
	public void setLength(String val) throws BadFormulaException {
		if (ValuePoint2D.validate(getEnd())) {
			double[] normalVec = VecMath.normalize(getEnd().getPt());
			if(normalVec == null) {
				Logger.getInstance().addEntry("minor", "Tried to set the length of a vector with no direction");
			} else {
				try {
					// A non-numeric value is logged and ignored, so no BadFormulaException is ever
					// raised from here.
					double length = Double.parseDouble(val);
					double[] scaledVec = VecMath.scale(normalVec, length);
					setEnd(scaledVec[0], scaledVec[1]);
				} catch(NumberFormatException ex) {
					Logger.getInstance().addEntry("debug", "failed to set the length, not a number");
					Logger.getInstance().addEntry("debug", ex.getMessage());
				}
			}
		}
	}

	public PathSegment getSegment() {
		return segment;
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
		props.addFixedTool(new LengthTool(editor, /*absolutePositioning*/ false));
		props.addFixedTool(new EndPtTool(editor, /*absolutePositioning*/ false));
		return props;
	}

	@Override
	public Drag createDrag() {
		return new PointDrag();
	}
	
	@Override
	public int getPriority() {
		// Lower than the 10000 used by the point handles.
		return 9000;
	}
	
	@Override
	public void drag(Drag drag) {
		// Any other drag type is ignored, but the path is still reoriented counter-clockwise
		// below.
		if (drag instanceof PointDrag) {
			super.drag(drag);
			//transform the drag from parent thing2D space to the coordinates of the
			//segment endpt, taking attachments into account
			double[] localDelta = getLocalDragDelta(drag);

			//Must handle case of modifying first segment in list, translate entire sketch & then adjust last end
			augmentPrevSegmentOnDrag(localDelta);
			//Must handle case of modifying last segment of path, translate entire sketch & then adjust first end
			augmentNextSegmentOnDrag(localDelta);
		}
		//get things in counter clockwise order after a drag
		getThing2DOfInterest().orientCCW();
	}

	/**
	 * Adjusts the segment before this one. If this is the first segment, the origin is moved by
	 * the delta mapped back through the attachment orientation. When the path is closed, the last
	 * segment also gets the delta, because it wraps around.
	 */
	private void augmentPrevSegmentOnDrag(double[] localDelta) {
		CompositePath parentPath = getThing2DOfInterest();
		PathSegment prevSegment = null;
		//if this is the first segment, adjust the root sketch
		//and then adjust the last segment end of the path
		if (parentPath.isFirst(segment)) {
			//pull the delta backwards through the attachments
			double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(parentThing2D, localDelta);
			// rootDelta is in the parent's frame, while the segment ends get the local delta.
			parentThing2D.getLocation().addInPlace(rootDelta);
			if (parentPath.isClosed())
				prevSegment = parentPath.getLast();
		}
		else
			prevSegment = segment.getPrev();
			
		if (null!=prevSegment)
			prevSegment.addToEnd(localDelta);
	}

	/**
	 * For the last segment of a closed path, the origin moves and the first segment is
	 * compensated. The last segment of an open path has no following neighbour.
	 */
	private void augmentNextSegmentOnDrag(double[] localDelta) {
		//if this is the last segment, adjust the root sketch
		//and then adjust the first segment end of the path
		CompositePath parentPath = getThing2DOfInterest();
		// Captured before any edit, because the move can leave the ends unequal and isClosed may
		// then report false.
		boolean wasClosed = parentPath.isClosed();

		PathSegment nextSeg = null;

		if (parentPath.isLast(segment)) {
			if (wasClosed) { //if closed, then adjust the root sketch and adjust the first segment endpt
				double[] rootDelta = AttachmentUtils.pullThroughAttachmentOrientation(parentThing2D, localDelta);
				parentThing2D.getLocation().addInPlace(rootDelta);
				//for closed path, also adjust the first point
				nextSeg = parentPath.getFirst();
			}
		}
		else
			nextSeg = segment.getNext();
		
		//nextSeg might still be null if the path is open and we're at the last point in the list
		if (null!=nextSeg)
			nextSeg.subtractFromEnd(localDelta);
		// Re-closes a path that was closed before the drag, so the moved ends meet again.
		if (wasClosed)
			parentPath.closeWithLine();
		
	}

	@Override
	public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		// The parent path also gets the done-drag notice so it can finish its own update.
		parentThing2D.OnDoneDrag(editor);
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		if (drawOptions.showDrawObjects) {
			if (this.isHighlight() && ValuePoint2D.validate(getEnd())) {//draw highlights
				Stroke oldStroke = g.getStroke();

				//stroke scaled from the path's line thickness
				Stroke largeStroke = new BasicStroke((getThing2DOfInterest().getBrush().getLineThicknessDouble()).floatValue()/144.0f);
				g.setStroke(largeStroke);
				Color oldColor = g.getColor();
				if (isHighlight())
					g.setColor(Color.GREEN);
				else
					g.setColor(Color.gray);
				// The shape is drawn in absolute space, so the transform undoes drawTranslation;
				// the old transform, colour and stroke are restored afterwards.
				Shape s = getShapeForIntersection(displayStrategy.getDisplayManager());
				AffineTransform oldT = g.getTransform();
				g.translate(-this.drawTranslation[0], -this.drawTranslation[1]);
				g.draw(s);
				g.setTransform(oldT);
				g.setColor(oldColor);
				g.setStroke(oldStroke);
			}
		}
	}
	@Override
	public String toString() {
		return "DraggableEndPt for " + parentThing2D.getName() + " path: " + getThing2DOfInterest().toString()
		        + " seg: " + segment.toString();
	}
	
}
