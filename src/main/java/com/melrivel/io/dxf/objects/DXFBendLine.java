/*
 * Wraps a DXF line entity together with a bend angle and a bend radius, and turns the pair into a
 * 2D BendLine thing. The wrapped line is the only source of geometry. The constructor, unit
 * conversion and translation first change or set the line, then call computeEndPoints, which
 * copies the line's end points and refreshes the box from the line's own extrema. A null line
 * gives zero end points and a zero box.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.utils.Constants;

import java.util.Arrays;

public class DXFBendLine extends DXFEntity implements IsConvertableToThing2D, UsesDXFUnits {

	// fields
	private DXFLine line;
	private double bendAngle;
	private double bendRadius;
	
	// getters and setters
	public DXFLine getLine() { return line; }
	public void setLine(DXFLine line) { 
		this.line = line;
		// Only the line type is taken from the new line here; the end points and extrema keep
		// their old values until computeEndPoints runs.
		lineType = line.getLineType();
	}
	public double getBendAngle() { return bendAngle; }
	public void setBendAngle(double bendAngle) {
		this.bendAngle = bendAngle;
	}
	public double getBendRadius() { return bendRadius; }
	public void setBendRadius(double bendRadius) {
		this.bendRadius = bendRadius;
	}
	
	// constructors
	public DXFBendLine(DXFLine line, double bendAngle, double bendRadius) {
		super("0", "BENDLINE");
		this.line = line;
		this.bendAngle = bendAngle;
		this.bendRadius = bendRadius;
		lineType = line.getLineType();
		// This must come after the fields are assigned, because computeEndPoints reads line.
		computeEndPoints();
	}
	
	// interface DXFEntity
	@Override
	protected void computeEndPoints() {
		// A null line yields zeros for the end points, so the method does not throw on null.
		x1 = line == null ? 0.0 : line.x1;
		y1 = line == null ? 0.0 : line.y1;
		x2 = line == null ? 0.0 : line.x2;
		y2 = line == null ? 0.0 : line.y2;
		// The box is refreshed after the end points, so both describe the same line.
		recalcExtrema();
	}
	@Override
	protected void computeExtrema() {
		// The extrema are copied from the line rather than computed from x1..y2, so this box
		// always matches the line's own box.
		minX = line == null ? 0.0 : line.minX;
		minY = line == null ? 0.0 : line.minY;
		maxX = line == null ? 0.0 : line.maxX;
		maxY = line == null ? 0.0 : line.maxY;
	}
	@Override
	public boolean equals(Object that) {
		return super.equals(that)
		    && that instanceof DXFBendLine
		    && equalBendLines((DXFBendLine)that);
	}
	private boolean equalBendLines(DXFBendLine that) {
		// A null line equals only a null line; otherwise the line's own equals decides.
		if (this.line == null ? that.line != null : !this.line.equals(that.line)) return false;
		// The angle and radius must each match within Constants.eps, so tiny parse differences
		// still compare equal.
		return ScalarMath.equalAsPrimitives(this.bendAngle, that.bendAngle, Constants.eps)
		    && ScalarMath.equalAsPrimitives(this.bendRadius, that.bendRadius, Constants.eps);
	}

	// interface IsConvertableToThing2D
	@Override
	public BendLine convertToThing2D() {
		Parser p = new Parser();
		// BendLine takes the end relative to the start: start (1,2) and end (4,6) give e = (3,4),
		// and the attachment at (x1,y1) places that vector.
		double[] e = VecMath.subtract(this.getEnd2D(), this.getStart2D());
		BendLine bendLine = new BendLine(bendAngle, bendRadius, e[0], e[1], p);
		bendLine.setAttach2D(new Attachment2D(x1,y1,0.0,p));
		bendLine.getBrush().setFilled(true);
		// The path type comes from the DXF line type through convertToPathType.
		bendLine.setType(convertToPathType(lineType));
		return bendLine;
	}
	
	// interface UsesDXFUnits
	@Override
	public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
		// The line is converted first so that computeEndPoints copies coordinates already in
		// inches; bendAngle is an angle, not a length, and is left as is.
		line.convertToInches(fromUnits);
		bendRadius = fromUnits.convertToInches(bendRadius);
		computeEndPoints();
		extrusionX = fromUnits.convertToInches(extrusionX);
		extrusionY = fromUnits.convertToInches(extrusionY);
		extrusionZ = fromUnits.convertToInches(extrusionZ);
	}
	
	// public helpers
	public Double getSlope() { return VecMath.slope(getStart2D(), getEnd2D()); }
	
	public boolean isCollinearWith(DXFBendLine that) {
		double[] s1 = getStart2D();
		double[] e1 = getEnd2D();
		double[] s2 = that.getStart2D();
		double[] e2 = that.getEnd2D();
		// This is true when both ends of the other line lie on the infinite line through this
		// start and end; the segments need not overlap.
		return VecMath.isCollinear(s1, e1, s2) && VecMath.isCollinear(s1, e1, e2);
	}
	
	@Override
	public DXFBendLine reverse() {
		// Builds a new bend line from the reversed line with the same angle and radius; this
		// object is unchanged.
		return new DXFBendLine(line.reverse(), bendAngle, bendRadius);
	}
	
	@Override
	public void translate(double[] t) {
		// copyOf pads a 2D offset with z = 0, e.g. (2,3) becomes (2,3,0), and leaves the caller's
		// array untouched.
		t = Arrays.copyOf(t, 3);
		line.translate(t);
		computeEndPoints();
	}
}
