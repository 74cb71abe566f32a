/*
 * Models a legacy 2D arc drawn as a stroke of set thickness. It holds one ArcSegment_v6 whose
 * start is the local origin (0,0) and whose mid and end are ValuePoint2D values. getCorners and
 * getGeneralPath derive an outline from the segment and the line thickness divided by 72: a
 * rectangle when the points are collinear, otherwise a curved band. Length, radius and angle
 * accessors forward to the segment for the editor's value tools. importV5 reads the arc from an
 * XML element, and upgradeV5 turns it into an Arc_v6.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class Arc_v5 extends PathObject_v5 implements HasLength, HasRadius, HasAngle, HasStartingAngle {
	
	private ArcSegment_v6 arc;
	
	public boolean isFilled() {
		return true;
	}

	/**
	 * Fails for null, for a non-Arc_v5, for an arc with no segment, or when the segment itself
	 * fails validation.
	 */
	public static boolean validate(Object o) { return (o == null || !(o instanceof Arc_v5) || ((Arc_v5)o).arc == null || !ArcSegment_v6.validate(((Arc_v5)o).arc)) ? false : true; }
	

	public void setParser(Parser parser) {
		super.setParser(parser);
		// The segment gets the same parser so its point formulas resolve alike; it is null after
		// the no-argument constructor.
		if (arc != null) arc.setParser(parser);
	}	
	/**
	 * Returns the path's axis-aligned box as four corners in the order (minX,minY), (maxX,minY),
	 * (maxX,maxY), (minX,maxY).
	 */
	public java.util.List<double[]> getBounds() {
		java.awt.geom.GeneralPath gp = getGeneralPath();
		java.awt.geom.Rectangle2D r = gp.getBounds2D();
		double x0 = r.getMinX();
		double x1 = x0 + r.getWidth();
		double y0 = r.getMinY();
		double y1 = y0 + r.getHeight();
		ArrayList<double[]> b = new ArrayList<double[]>();
		b.add(new double[] { x0, y0 });
		b.add(new double[] { x1, y0 });
		b.add(new double[] { x1, y1 });
		b.add(new double[] { x0, y1 });
		return b;
	}

	
	public void setArcSegment(ArcSegment_v6 arc) {
		this.arc = arc;
	}
	
	public ArcSegment_v6 getArcSegment() {
		return arc;
	}
	
	
	public java.util.List<Polygon> getPolygons() {
		java.util.List<Polygon> polys = new ArrayList<Polygon>();
		polys.add(new Polygon(this.getCorners()));
		return polys;
	}
		
	public java.util.List<double[]> getCorners() {
		
		java.util.List<double[]> verts = new ArrayList<double[]>();
		double[] endPt = java.util.Arrays.copyOf(arc.getEnd().getPt(), 3); //end 2D cartesian point
		double[] midPt = java.util.Arrays.copyOf(arc.getMid().getPt(), 3); //mid 2D cartesian point
		
		
		
		if (arc.isCollinear()) 
		{
			// The end vector is rotated by -90 degrees and normalised. Offsetting it by half the
			// thickness (thickness/144) on each side gives a rectangle: end (2,0) with thickness
			// 72 gives perp (0,-1) and corners (0,0.5), (2,0.5), (2,-0.5), (0,-0.5).
			double[] perpPt = VecMath.normalize(new double[] {endPt[1], -endPt[0], 0.0});
			if (perpPt == null) { perpPt = new double[] { 0.0, 0.0, 0.0 }; }			
			if (perpPt == null || VecMath.magnitude(perpPt) > Constants.eps) {
				double[] tp = VecMath.scale(perpPt, -getLineThicknessDouble() / 144.0);
				verts.add(tp);
				tp = VecMath.add(tp, endPt);
				verts.add(tp);
				tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble() / 72.0));
				verts.add(tp);
				tp = VecMath.subtract(tp, endPt);
				verts.add(tp);
			} else {
				// With no usable direction, the outline is a square of side thickness/72 centred
				// on the origin.
				double d = getLineThicknessDouble() / 144.0;
				double[] tp = new double[] { -d, -d, 0.0 };
				verts.add(tp);
				tp = new double[] { d, -d, 0.0 };
				verts.add(tp);
				tp = new double[] { d, d, 0.0 };
				verts.add(tp);
				tp = new double[] { -d, d, 0.0 };
				verts.add(tp);
			}
		} else {
			// Non-collinear outline: the polygon starts at the origin, follows the arc's vertices
			// with z forced to 0, and closes back at the origin.
			verts.add(new double[] {0.0, 0.0, 0.0});
			java.util.List<double[]> arcSegVerts = arc.get3DVerticesForArc(arc.getTheta0(), arc.getTheta(), arc.getRadiusD(true), getLineThicknessDouble() / 72.0);
			for (double[] vert : arcSegVerts) {
				verts.add(new double[] { vert[0], vert[1], 0});
			}
			
			verts.add(new double[] {0.0, 0.0, 0.0});
		}
		
		return verts;
	}

	
	public boolean isClosed() { 
		return true;
	}
	
	public boolean isEmpty() {
		// Empty when the end point lies within eps of the origin or the thickness is at most eps.
		return (VecMath.magnitude(arc.getEnd().getPt()) < Constants.eps || getLineThicknessDouble() <= Constants.eps);		
	}
	
	public GeneralPath getGeneralPath() {
		GeneralPath gp = new GeneralPath();
		// With no segment or zero thickness, an empty path is returned.
		if (arc != null && lineThickness.getVal() != 0) {
			if (arc.isCollinear()) {
				
				java.util.List<double[]> corners = getCorners();
				
				double[] c = corners.get(0);
				gp.moveTo(c[0], c[1]);
				
				c = corners.get(1);
				gp.lineTo(c[0], c[1]);

				c = corners.get(2);
				gp.lineTo(c[0], c[1]);

				c = corners.get(3);
				gp.lineTo(c[0], c[1]);
				
				c = corners.get(0);
				gp.lineTo(c[0], c[1]);
				
			} else { 
				// Builds a band of width lw around the arc. It starts at the origin pushed lw/2
				// away from the centre and runs along the outer arc at radius + lw/2. It then
				// steps to the end point pulled lw/2 toward the centre, returns along the inner
				// arc at radius - lw/2, and closes at the start.
				double[] startPt = { 0.0, 0.0 };
				
				double lw = lineThickness.getVal() / 72.0;
				
				double[] tmpPt;
				double[] tmpPt2;
				tmpPt = VecMath.scale(VecMath.normalize(VecMath.subtract(startPt, arc.getCenter())), lw / 2.0);				
				
				gp.moveTo(tmpPt[0], tmpPt[1]);
				
				
				gp.append(arc.getArcForGeneralPath(startPt, arc.getRadiusD(true) + (lw / 2.0)), true);
				tmpPt2 = VecMath.scale(VecMath.normalize(VecMath.subtract(arc.getCenter(), arc.getEnd().getPt())), lw / 2.0);
				tmpPt2 = VecMath.add(tmpPt2, arc.getEnd().getPt());
				gp.lineTo(tmpPt2[0], tmpPt2[1]);
				gp.append(arc.getReverseArc(startPt, arc.getRadiusD(true) - (lw / 2.0)), true);
				gp.lineTo(tmpPt[0], tmpPt[1]);
				
				
				double r = 0.1;
				
				double x = arc.getCenter()[0], y = arc.getCenter()[1];
				
				double[] ds = {x, y};
				
			}
		}
		
		return gp;
	}

	public boolean duplicates(PathObject_v5 other) {
		if (!super.duplicates(other)) return false;
		if (other instanceof Arc_v5) {
			Arc_v5 otherArc = (Arc_v5)other;
			// Besides the superclass check, both arcs need a segment and a thickness, and both
			// pairs must match.
			if (arc == null || otherArc.arc == null || lineThickness == null || otherArc.lineThickness == null) return false;
			return (arc.duplicates(otherArc.arc) && lineThickness.duplicates(otherArc.lineThickness));
		} else return false;		
	}

	public Arc_v5() { super(); }
	
	public Arc_v5(ValuePoint2D point)
	{
		arc = new ArcSegment_v6(point, point);
		setParser(point.getParser());
		setLineThickness(1.0);
	}
	
	
	public Arc_v5(String xStr, String yStr, Parser parser) throws BadFormulaException
	{
		arc = new ArcSegment_v6(new ValuePoint2D(xStr, yStr, parser), new ValuePoint2D(xStr, yStr, parser));
		setParser(parser);
		setLineThickness(1.0);
	}
	
	
	public Arc_v5(double x, double y, Parser parser)
	{
		arc = new ArcSegment_v6(new ValuePoint2D(x, y, parser), new ValuePoint2D(x, y, parser));
		setParser(parser);
		setLineThickness(1.0);
	}
		
	public Arc_v5(Arc_v5 original)
	{
		super();
		// New ValuePoint2D objects are built from the original's end and mid, and the thickness is
		// copied as a plain number.
		arc = new ArcSegment_v6(new ValuePoint2D(original.getArcSegment().getEnd()), new ValuePoint2D(original.getArcSegment().getMid()));
		setParser(original.getParser());
		arc.setEnd(new ValuePoint2D(original.getArcSegment().getEnd()));
		arc.setMid(new ValuePoint2D(original.getArcSegment().getMid()));
		setLineThickness(original.getLineThicknessDouble());
	}
	
	public PathObject_v6 upgradeV5() 
	{
		return new Arc_v6(this);
	}

	public static Arc_v5 importV5(Element doc, Parser parser) throws BadFormulaException 
	{
		Arc_v5 result = new Arc_v5();
		// The segment comes from the element's three points, and the thickness is imported
		// separately from the same element.
		result.arc = ArcSegment_v6.import3PtsV5(doc,parser);
		result.importThicknessV5(doc, parser);
		return result;
	}
	
	
	
	/**
	 * A reflection undoes itself, so fromFace and toFace make the same calls and map in either
	 * direction.
	 */
	public void fromFace(boolean invertX, boolean invertY) {
		if (invertX) reflectX();
		if (invertY) reflectY();		
	}

	public void toFace(boolean invertX, boolean invertY) {
		if (invertX) reflectX();
		if (invertY) reflectY();	
	}

	public void reflectX() {
			// Writes the negated current numbers; reflectFormulaX instead scales the stored value
			// by -1 and then recalculates the segment's angles.
			arc.getEnd().getX().setValStr(-1.0 * arc.getEnd().getX().getVal());
			arc.getMid().getX().setValStr(-1.0 * arc.getMid().getX().getVal());
	}

	public void reflectY() {
			arc.getEnd().getY().setValStr(-1.0 * arc.getEnd().getY().getVal());
			arc.getMid().getY().setValStr(-1.0 * arc.getMid().getY().getVal());
	}
	
	public void reflectFormulaX() {
		arc.getEnd().getX().scale(-1.0);
		arc.getMid().getX().scale(-1.0);
		arc.recalcThetas();
	}

	public void reflectFormulaY() {
		arc.getEnd().getY().scale(-1.0);
		arc.getMid().getY().scale(-1.0);
		arc.recalcThetas();
	}

	
	public PathObject_v5 copy() { return new Arc_v5(this); }
	
	/**
	 * This is the straight distance from the origin to the end, not the arc length: end (3,4)
	 * gives 5.
	 */
	public Double getLength()
	{
		if (arc.getEnd() != null) {
			return VecMath.magnitude(arc.getEnd().getPt());
		} else { 
			Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object() { }.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
			return 0.0;
		}
	}

	public void setLength(double length)
	{

		if (arc.getEnd() != null) {
			// Keeps the end's direction and rescales it, leaving mid untouched: end (3,4) with
			// length 10 becomes (6,8).
			double[] v = VecMath.scale(VecMath.normalize(arc.getEnd().getPt()), length);
			arc.getEnd().getX().setValStr(v[0]); //always set length relative to 0,0 origin
			arc.getEnd().getY().setValStr(v[1]);
		} else { 
			Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object() { }.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
		}	
	}
	
	public void setLength(String val) throws BadFormulaException
	{
		double v;
		try
		{
			// Only plain numbers are accepted; a formula such as "2*w" raises BadFormulaException.
			v = Double.parseDouble(val);
			setLength(v);
		}
		catch (NumberFormatException nfe)
		{
			throw new BadFormulaException("String does not parse as double: " + val);
		}
	}

	public String toString() {
		return "Arc: \n  mid: " + arc.getMid() + "\n  end: " + arc.getEnd() + "\n";
	}

	
	public double getRadiusD(boolean doThetaRecalc) {
		return arc.getRadiusD(doThetaRecalc);
	}

	public void setRadiusD(double val) {
		arc.setRadiusD(val);
	}

	public double getAngle() {
		return arc.getTheta();
	}

	public void setAngle(double angle) {
		arc.setTheta(angle);
	}

	public double getStartingAngle() {
		return arc.getTheta0();
	}

	public void setStartingAngle(double angle) {				
		// Needs parentThing2D and its attach location. The mid point is recomputed after the
		// starting angle changes.
		arc.setTheta0(angle, parentThing2D.getAttach2D().getLocation());
		arc.recalcMid();
	}
}
