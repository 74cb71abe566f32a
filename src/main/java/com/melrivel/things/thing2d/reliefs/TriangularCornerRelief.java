/*
 * A triangular corner relief between a main bend and an incident bend, sized by the larger of the
 * two bend allowances. getCorners and makeGeneralPath give the same triangle, with one vertex at
 * the origin and the others at (w, w/2) and (w/2, w). makeCompositePath builds a three-segment
 * path positioned against the point where the main bend meets the incident bend's edge. A zero or
 * NaN width makes the relief empty.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.faceoperations.TriangularCornerReliefFaceOp;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class TriangularCornerRelief extends CornerRelief{

	@Override
	public RELIEF_SHAPE getReliefShape() {
		return RELIEF_SHAPE.TRIANGULAR;
	}
	
	/**
	 * While both bends are set, each call recomputes and stores the width as the larger bend
	 * allowance, overwriting any stored size; for example, allowances 1.2 and 0.8 give 1.2.
	 * Otherwise the stored width is returned.
	 */
	@Override
	public Double getReliefWidth() {
		if(getMainBend() != null && getIncidentBend() != null) {
			double w = Math.max(getMainBend().getBendAllowance(), getIncidentBend().getBendAllowance());
			setReliefWidth(w);
		}
		return super.getReliefWidth();
	}

	//import constructor
	public TriangularCornerRelief(
			String n,
			Parser p,
			BendReliefPartOp partOperation,
			List<BendLinePartOp> bendLinePartOps,
			String reliefSize,
			String minimumRemnant,
			String mainBendID,
			String incidentBendID
			) throws BadFormulaException{
		super(n,p,partOperation, bendLinePartOps,reliefSize,minimumRemnant,mainBendID,incidentBendID);
	}
	
	public TriangularCornerRelief(
			String n,
			Parser p,
			BendLine mainBend,
			BendLine incidentBend,
			String reliefSize,
			String minimumRemnant
			) throws BadFormulaException{
		super(n,p,mainBend, incidentBend, reliefSize, minimumRemnant);
	}
	
	public TriangularCornerRelief(
			Parser parser,
			BendReliefPartOp partOperation,
			List<BendLinePartOp> bendLinePartOps,
			BendLine mainBend,
			BendLine incidentBend,
			double minimumRemnant)
	{
		super(parser,partOperation,bendLinePartOps,mainBend,incidentBend,minimumRemnant);
	}
	
	public TriangularCornerRelief(TriangularCornerRelief tcr) {
		super(tcr);
	}
	
	@Override
	public boolean isFlat() {
		return false;
	}
	
	@Override
	public List<double[]> getCorners(){
		// For width 4 the corners are (0,0,0), (4,2,0) and (2,4,0).
		List<double[]> verts = new ArrayList<>();
		
		double v = getReliefWidth();
		verts.add(new double[] {0, 0, 0});
		verts.add(new double[] {v, v*0.5, 0});
		verts.add(new double[] {v*0.5, v, 0});
		
		return verts;
	}
	
	@Override
	public CompositePath makeCompositePath() {
		// Builds the relief outline as a composite path that takes over this relief's parser, path
		// type, fill flag and colour; a missing colour is skipped through the caught
		// NullPointerException.
		CompositePath cp = new CompositePath();
		cp.setName("Corner Relief Path");
		cp.setParser(getParser(),true);
		cp.setType(this.getType());
		
		cp.getBrush().setFilled(getBrush().isFilled());
		try {
			cp.getColorComponent().setColorStr(getColorComponent().getColorStr());
		} catch (InvalidFinishException ex) {
			Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", "should never be an InvalidColorException here");
			Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", ex.getMessage());
		} catch(NullPointerException e) {
			// just don't add a color, it's null
		}
		
		
		Attachment2D attachment = new Attachment2D(getAttach2D());
		cp.setAttach2D(attachment);
		
		double[] offset = calcAttachmentOffset();
		
		List<ValuePoint2D> points = new ArrayList<>();
		// With attachment offset (a, b) the points are (2a, b), (-a, b) and (-a, -2b); for
		// example, offset (1, 2) gives (2, 2), (-1, 2) and (-1, -4).
		points.add(new ValuePoint2D(2*offset[0], offset[1], getParser()));
		points.add(new ValuePoint2D(-offset[0], offset[1], getParser()));
		points.add(new ValuePoint2D(-offset[0], -2*offset[1], getParser()));
		
		int i = 0;
		for(ValuePoint2D point : points) {
			LineSegment line = new LineSegment(point);
			// Segment IDs are numbered from 0 in point order and include this relief's ID.
			line.getSegID().setId("TriangleCornerReliefLineSegment" + i++ + ": { TriangleCornerRelief: " + this.getID() + " }");
			cp.addSegmentQuietly(line);
		}
		
		//apply modifications to each line to form a polygon
		setModsAndFixLoc(cp);
		//then shift the polygon back by the attachment offset
		cp.getAttach2D().getLocation().subtractInPlace(offset[0], offset[1]);
		return cp;
	}
	
	/**
	 * Maps the relief's local origin into root 2D coordinates and returns its difference from the
	 * first point where the main bend's face-coordinate segments cross the incident bend's
	 * incoming edge, falling back to the outgoing edge.
	 */
	public double[] calcAttachmentOffset() {
		double[] v = getCoordinate2DTransformer().toRoot2DCoords(new double[] {0,0});
		List<PathSegmentAbsolute> bendSegs = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(this.getMainBend().getBendLinePartOp().getSubject());
		
		
		LineSegmentAbsolute incidentIncoming = this.getIncidentBend().getBendLinePartOp().getSubject().getIncoming();
		List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(bendSegs, incidentIncoming);
		
		// Starting from v means the offset is the zero vector when neither edge crosses the main
		// bend.
		double[] intersection = new double[] {v[0], v[1]};
		
		if(!intersections.isEmpty()) {
			intersection = intersections.get(0);
		} else {

			LineSegmentAbsolute incidentOutgoing = this.getIncidentBend().getBendLinePartOp().getSubject().getOutgoing();
			intersections = PathSegmentAbsolutesManager.findIntersections(bendSegs, incidentOutgoing);
			if(!intersections.isEmpty()) {
				intersection = intersections.get(0);
			}
		}
		
		return VecMath.subtract(v, intersection);
	}

	//outline of the "ideal" corner geometry (without modifications to the points)
	@Override
	public Path2D.Double makeGeneralPath() {
		// For width 3 the outline runs (0,0) to (3,1.5) to (1.5,3) and back to (0,0).
		Path2D.Double gp = new Path2D.Double();
		double v = getReliefWidth();
		double halfReliefSize = 0.5*v;
		
		gp.moveTo(0, 0);
		gp.lineTo(v, halfReliefSize);
		gp.lineTo(halfReliefSize, v);
		gp.lineTo(0, 0);
		
		return gp;
	}

	@Override
	public boolean isEmpty() {
		
		// getReliefWidth may first recompute the width from the two bends, so emptiness reflects
		// the current bend allowances.
		if(getReliefWidth().isNaN() || getReliefWidth() == 0.0d) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public TriangularCornerReliefFaceOp createBendReliefFaceOp() {
		// The face operation receives this relief itself.
		return new TriangularCornerReliefFaceOp(this);
	}

	@Override
	public TriangularCornerRelief copy() {
		return new TriangularCornerRelief(this);
	}

}
