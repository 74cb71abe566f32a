/*
 * Edit handle for one point of an Arc: the end, mid, origin or center, chosen by the edit flavor.
 * It responds both to mouse drags and to typed absolute coordinates. The base class turns a drag
 * into a local delta, and the flavor's enum method moves the matching segment point, then
 * recalculates the segment's angles and invalidates the arc. getPtAbsolute and setPtAbsolute
 * convert between root coordinates and the arc's local coordinates for the point tool. Each of
 * these methods switches on the flavor, so setEditFlavor must be called first; a switch on a null
 * enum throws NullPointerException.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableArc extends Draggable2D implements HasDraggablePt {
	
	public enum ARC_EDIT_FLAVOR {
		END, MID, ORIGIN, CENTER;
		private void drag(DraggableArc draggableArc, PointDrag drag) {
			double[] localDelta = draggableArc.getLocalDragDelta(drag);
			Arc arc = draggableArc.getThing2DOfInterest();
			ArcSegment arcSegment = arc.getArcSegment();
			switch(this) {
			case END:
				arcSegment.getEnd().addInPlace(localDelta);
				break;
			case MID:
				arcSegment.getMid().addInPlace(localDelta);
				break;
			case ORIGIN:
				// Mid and end are pulled back by the same delta that moves the location, so they
				// keep their absolute positions and only the origin moves: with delta (1, 0), an
				// end at (4, 0) becomes (3, 0) while the location shifts one unit.
				arcSegment.getMid().subtractInPlace(localDelta);
				arcSegment.getEnd().subtractInPlace(localDelta);
				double rootDelta[] = AttachmentUtils.pullThroughAttachmentOrientation(arc, localDelta);
				arc.getLocation().addInPlace(rootDelta);
				break;
			case CENTER:
				// End is treated as a vector from the origin and half of it as the chord midpoint;
				// center is the old center relative to that midpoint. The dragged center is
				// projected back onto that direction and the midpoint added back, so the center
				// only slides along that line. Example: end (4, 0), center (2, 1) gives midpoint
				// (2, 0) and relative center (0, 1); delta (0.5, 0.5) gives (0.5, 1.5), projected
				// (0, 1.5), final center (2, 1.5).
				double v[] = arcSegment.getEnd().getPt();
				double vMP[] = VecMath.scale(v, 0.5);
				double center[] = VecMath.subtract(arcSegment.getCenter(), vMP);
				double newCenter[] = VecMath.add(center, localDelta);
				newCenter = VecMath.project(newCenter, center);
				newCenter = VecMath.add(newCenter, vMP);
				arcSegment.setCenter(newCenter);
				break;
			default: 
				Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
				break;
			}
			// Runs for every flavor, so the angles and cached components follow whichever point
			// moved.
			arcSegment.recalcThetas();
			arc.invalidateComponents();			
		}
	}

	/**
	 * Null until setEditFlavor is called, and every switch below dereferences it.
	 */
	private ARC_EDIT_FLAVOR editFlavor = null;
	
	public DraggableArc(Thing2D parent) {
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
		DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
		// The handle radius is a fixed pixel size converted to inches, so the hit circle keeps the
		// same on-screen size at any zoom.
		double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
		Arc arc = getThing2DOfInterest();
		ArcSegment arcSegment = arc.getArcSegment();
		double x = 0.0;
		double y = 0.0;
		// ORIGIN falls to default and leaves x and y at 0, 0, which is the origin in local
		// coordinates.
		switch(editFlavor) {
		case END:
			x = arcSegment.getEnd().getX().getVal();
			y = arcSegment.getEnd().getY().getVal();
			break;
		case MID:
			x = arcSegment.getMid().getX().getVal();
			y = arcSegment.getMid().getY().getVal();
			break;
		case CENTER:
			x = arcSegment.getCenter()[0];
			y = arcSegment.getCenter()[1];
			break;
		default:
			break;
		}
		return new Ellipse2D.Double(x - r, y - r, 2.0 * r, 2.0 * r);
	}

	@Override
	public int getPriority() {
		return 10000;
	}

	@Override
	public Point2D getPtAbsolute() {
		Arc arc = getThing2DOfInterest();
		ArcSegment arcSegment = arc.getArcSegment();
		double pt[] = null;
		switch(editFlavor) {
		case END:
			pt = arcSegment.getEnd().getPt();
			break;
		case MID:
			pt = arcSegment.getMid().getPt();
			break;
		case ORIGIN: 
			pt = new double[] {0.0, 0.0};
			break;
		case CENTER:
			pt = arcSegment.getCenter();
			break;
		default:
			Logger.getInstance().addEntry("error", "forgot to implement a case");
			break;
		}
		pt = arc.getCoordinate2DTransformer().toRoot2DCoords(pt);
		return new Point2D.Double(pt[0], pt[1]);
	}

	@Override
	public void setPtAbsolute(Point2D point) {
		Arc arc = getThing2DOfInterest();
		ArcSegment arcSegment = arc.getArcSegment();
		// Root coordinates come in and are taken to the arc's local frame before they are stored.
		double pt[] = arc.fromRoot2DCoords(new double[] {point.getX(), point.getY()});
		switch(editFlavor) {
		case END:
			arcSegment.setEnd(pt[0], pt[1]);
			break;
		case MID:
			arcSegment.setMid(pt[0], pt[1]);
			break;
		case ORIGIN:
			// Here pt is the new origin in local coordinates, so it is the local offset; the
			// location moves by that offset taken back to root orientation.
			double rootPt[] = AttachmentUtils.pullThroughAttachmentOrientation(arc, pt);
			arc.getLocation().addInPlace(rootPt);
			arcSegment.getMid().subtractInPlace(pt);
			arcSegment.getEnd().subtractInPlace(pt);
			arcSegment.recalcThetas();
			break;
		case CENTER: 
			arcSegment.setCenter(pt);
			break;
		default:
			Logger.getInstance().addEntry("error", "forgot to implement a case");
			break;
		}
	}

	@Override
	public String getPtName() {
		switch(editFlavor) {
		case END:
			return "End Pt";
		case MID:
			return "Mid Pt";
		case ORIGIN:
			return "Origin";
		case CENTER:
			return "Center";
		default:
			Logger.getInstance().addEntry("error", "forgot to implement a case");
			return "Error!";
		}
	}

	@Override
	public void drag(Drag drag) {
		// Drags that are not a PointDrag are ignored completely, including the base handling.
		if(drag instanceof PointDrag) {
			super.drag(drag);
			editFlavor.drag(this, (PointDrag) drag);
		}
	}
	
	@Override
	public void OnDoneDrag(Editor editor) {
		super.OnDoneDrag(editor);
		// The parent thing's own OnDoneDrag runs after the base class's.
		parentThing2D.OnDoneDrag(editor);
	}
	
	public String toString() {
		return "DraggableArc for " + parentThing2D.getName() + " type: " + editFlavor.toString();
	}

	@Override
	public Arc getThing2DOfInterest() {
		// Unchecked cast: the parent passed to the constructor must be an Arc, or the arc methods
		// here throw ClassCastException.
		return (Arc) parentThing2D;
	}

	public ARC_EDIT_FLAVOR getEditFlavor() {
		return editFlavor;
	}

	public void setEditFlavor(ARC_EDIT_FLAVOR flav) {
		editFlavor = flav;
	}

}
