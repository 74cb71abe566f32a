/*
 * Represents a cubic Bezier piece of a relative path: the end and both control points are offsets
 * from the segment's start, which this class does not hold and which is supplied as the offset
 * when drawing. getCubicBezier builds the Java2D curve from that offset. addToGP and addToRect use
 * that curve to extend a path or a bounding rectangle, each returning the absolute end so the
 * caller can pass it on as the next segment's offset. Export, copying and point queries work on
 * the stored points, while most geometric operations throw UnsupportedOperationException.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CubicBezierSegment extends PathSegment{	
	/**
	 * Control points in curve order: cntrlPt1 follows the start and cntrlPt2 precedes the end when
	 * the Java2D curve is built.
	 */
	ValuePoint2D cntrlPt1;
	ValuePoint2D cntrlPt2;

	/**
	 * Links to neighbouring segments start out null, so a new segment is unattached until it is
	 * placed in a path.
	 */
	public CubicBezierSegment(ValuePoint2D end, ValuePoint2D cntrlPt1, ValuePoint2D cntrlPt2) {				
		setEnd(end);
		setNext(null);
		setPrev(null);
		this.cntrlPt1 = cntrlPt1;
		this.cntrlPt2 = cntrlPt2;		
	}

	public CubicBezierSegment(ValuePoint2D end, ValuePoint2D cntrlPt1, ValuePoint2D cntrlPt2, Parser parser) {				
		setEnd(end);
		setNext(null);
		setPrev(null);
		this.end = end;
		this.cntrlPt1 = cntrlPt1;
		this.cntrlPt2 = cntrlPt2;		
	}
	
	public CubicBezierSegment(CubicBezierSegment other){
		// The end point is copied from other, like the two control points.
		this.setEnd(new ValuePoint2D(other.end));
		this.setNext(null);
		this.setPrev(null);
		// New ValuePoint2D objects are built from the other segment's points, so the two segments
		// hold distinct point objects.
		this.cntrlPt1 = new ValuePoint2D(other.cntrlPt1);
		this.cntrlPt2 = new ValuePoint2D(other.cntrlPt2);
	}

	@Override
	public Map<String, Object> exportPD() {
		// LinkedHashMap keeps the keys in insertion order (Control1, Control2, End); the outer
		// map's single key names the segment type.
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		attributeMap.put("Control1", cntrlPt1.exportPD());
		attributeMap.put("Control2", cntrlPt2.exportPD());
		attributeMap.put("End", end.exportPD());	

		Map<String, Object> topLevel = new HashMap<>();
		topLevel.put("Cubic Bezier Curve", attributeMap);
		return topLevel;
	}

	@Override
	public double[] getThisPathNormal() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected boolean extraValidation() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public List<double[]> getImportantPoints() {
		List<double[]> importantPts = new ArrayList<>();
		// The order is the end, then the first control point, then the second.
		importantPts.add(end.getPt());
		importantPts.add(cntrlPt1.getPt());
		importantPts.add(cntrlPt2.getPt());
		return importantPts;
	}

	@Override
	public List<double[]> getVertices(double[] offset) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public List<double[]> getCorners(double[] offset) {
		List<double[]> corners = new ArrayList<>();
		// Only the end point is reported as a corner, shifted by the offset.
		double[] corner = new double[] {end.getX().getVal() + offset[0], end.getY().getVal() + offset[1]};
		corners.add(corner);
		return corners;
	}

	@Override
	public double[] addToGP(Path2D.Double gp, double[] offset) {
		double x2 = getEnd().getX().getVal() + offset[0];
		double y2 = getEnd().getY().getVal() + offset[1];
		// Passing true makes the curve continue from gp's current point instead of opening a new
		// subpath.
		gp.append(getCubicBezier(offset), true);

		// For offset (10,5) and end (4,0), this returns (14,5), the next segment's start.
		return new double[]{x2, y2};
	}

	@Override
	public double[] addToRect(Rectangle2D rect, double[] offset) {
		double x2 = getEnd().getX().getVal() + offset[0];
		double y2 = getEnd().getY().getVal() + offset[1];
		// CubicCurve2D bounds cover the control points as well, so the rectangle can be larger
		// than the drawn curve.
		rect.setRect(rect.createUnion(getCubicBezier(offset).getBounds2D()));
		return new double[]{x2, y2};
	}

	public CubicCurve2D.Double getCubicBezier(double[] offset) {
		// The start is the offset itself; offset (10,5) with cntrlPt1 (1,2) gives a curve from
		// (10,5) with its first control point at (11,7).
		double[] s = new double[]{offset[0], offset[1]};
		double[] c1 = VecMath.add(cntrlPt1.getPt(), offset);
		double[] c2 = VecMath.add(cntrlPt2.getPt(), offset);
		double[] e = VecMath.add(end.getPt(), offset);

		CubicCurve2D.Double curve = new CubicCurve2D.Double(s[0], s[1], c1[0], c1[1], c2[0], c2[1], e[0], e[1]);

		return curve;
	}

	@Override
	public void addToSVG(StringBuilder pathStr) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void scale(double xScale, double yScale) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void reflectX() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void reflectY() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void reverse() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double[] getTangentVec(double[] pt) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public PathSegment copy() {
		// Copies through the copy constructor, so the result is detached from any neighbours.
		return new CubicBezierSegment(this);
	}

	@Override
	public int getPreferredPieces(int num) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean duplicates(PathSegment pathSegment) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public PathSegmentAbsolute makeAbsoluteSegment() {
		// Converting this segment to absolute form is not available and throws.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void rotate(double angle) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double[] getPointAlongSegment(double d) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double[] getNextPathPiece() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double pathLength() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double[] getMidPt() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isViewableFrom(double[] viewDir) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isArc() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isCollinear() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Conic makeConic() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Extrema2D getExtrema2D() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
