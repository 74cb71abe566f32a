/*
 * Wraps a CadGeomCurve2d in absolute coordinates and answers segment queries by delegating to it.
 * Each transform mutates the curve in place and then re-reads start and end from its first and
 * last points, so the inherited fields follow the curve. setStart and setEnd go the other way,
 * trimming the curve to the parameter nearest the new point. Drawing samples the curve into a
 * polyline, and operations without a curve counterpart throw UnsupportedOperationException.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform2d;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.CadSegment;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.Path2D;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents a CAD segment in absolute coordinates.
 *
 */
public class CadSegmentAbsolute extends PathSegmentAbsolute{

	/**
	 * Holds the geometry; the inherited start, end and mid are values derived from it.
	 */
	private CadGeomCurve2d curve;

	private CadSegmentAbsolute(){ }

	public CadSegmentAbsolute(CadGeomCurve2d curve) {
			this.curve = curve;		
			this.end = curve.lastPoint();
			this.start = curve.firstPoint();
	}


	/**
	 * The parent's local origin (0,0), mapped into absolute coordinates, is the segment's start,
	 * so translating the parent's curve by it places the curve in absolute space; an origin
	 * mapping to (3,2) shifts every curve point by (3,2).
	 */
	public CadSegmentAbsolute(CadSegment parent){				
		super(parent);
		double[] startAbs = parent.fromSegmentLocalCoords(new double[2]);
		curve = parent.getCurve().transformed(Transform2d.translate(startAbs[0], startAbs[1]));
		end = curve.lastPoint();
		start = curve.firstPoint();
		recalcMid();
	}

	public CadGeomCurve2d getCurve() {
		return curve;
	}

	@Override
	public String toString() {
		return "CadSegmentAbsolute{\n start: " + Arrays.toString(curve.firstPoint()) + "\n end: " + Arrays.toString(curve.lastPoint()) + '}';
	}

	@Override
	public void projectOnto(Plane plane) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void projectOntoSubspace(Subspace2D subspace2D) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void recalcMid() {
		// The midpoint is taken in parameter space: a range of [0, 4] evaluates the curve at
		// parameter 2, which need not be halfway along the arc length.
		setMid(curve.value((curve.range()[0] + curve.range()[1]) / 2));
	}

	@Override
	public PathSegmentAbsolute copy() {
		return new CadSegmentAbsolute(curve.copy());
	}

	@Override
	public void translateBy(double[] pt) {
		curve.transform(Transform2d.translate(pt[0], pt[1]));
		end = curve.lastPoint();
		start = curve.firstPoint();
	}

	@Override
	public void reflectX() {
		curve.transform(Transform2d.scale(-1, 1));
		end = curve.lastPoint();
		start = curve.firstPoint();
	}

	@Override
	public void reflectY() {
		curve.transform(Transform2d.scale(1, -1));
		end = curve.lastPoint();
		start = curve.firstPoint();
	}

	@Override
	public double areaContribution() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public PathSegment makeRelativeSegment(Parser parser) {
		// Shifting by the negated start moves the start to the origin, giving the start-relative
		// form used by CadSegment; a start at (3,2) translates the curve by (-3,-2).
		return new CadSegment(curve.transformed(Transform2d.translate(-getStart()[0], -getStart()[1])));
	}
		

	@Override
	public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
		// The line is anchored at pt, and its direction is the tangent at pt.
		return new LineSegmentAbsolute(pt, VecMath.add(pt, getTangentVec(pt)));
	}

	@Override
	public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
		// Returns the rise-over-run ratio of the first-derivative vector.
		double[] tangent = getTangentVec(pt);
		// A vertical tangent, with x component 0, gives an infinite or NaN slope under double
		// division rather than an exception.
		return tangent[1] / tangent[0];
	}

	@Override
	public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
		return curve.derivative2dN(pt, 1);
	}

	@Override
	public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public PathSegmentAbsolute reverse() {
		return new CadSegmentAbsolute(curve.reversed());
	}

	@Override
	public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
		return curve.lengthTo(pt);
	}
	
	@Override
	public  void rotate(double rot){
		// Rotation angles arrive in degrees and are converted to radians for the transform.
		curve.transform(Transform2d.rotate(Math.toRadians(rot)));
		end = curve.lastPoint();
		start = curve.firstPoint();
	}

	@Override
	public void addShapeToGeneralPath(Path2D.Double gp) {
		// The argument true connects the appended path to gp's current point instead of starting a
		// new subpath.
		gp.append(getGeneralPath(), true);
	}

	@Override
	public Path2D.Double makeGeneralPath() {
		//make general path
		List<double[]> point2ds = curve.getPoint2ds();
		
		Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD, point2ds.size());
		// The first sampled point is a moveTo and each later one a lineTo; an empty sample list
		// throws IndexOutOfBoundsException here.
		path.moveTo(point2ds.get(0)[0], point2ds.get(0)[1]);
		for(int i = 1; i < point2ds.size(); i++){
			path.lineTo(point2ds.get(i)[0], point2ds.get(i)[1]);
			}

		// A closed curve gets closePath so that the polyline's last point joins its first.
		if(curve.isClosed()){
			path.closePath();
		}

		return path;
	}

	@Override
	public double[] getPointAlongSegment(double d) {
		return curve.value(d);
	}
	
	@Override
	public boolean isLine() {
		return false;
	}

	@Override
	public Conic makeConic() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
	public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
	public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
	public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    @Override
	public boolean canCombineWith(PathSegmentAbsolute other) {
		return false;
	}

    @Override
	public void setEnd(double[] end) {
		super.setEnd(end);
		// The curve is trimmed at the parameter closest to the new end, so a point off the curve
		// trims at its nearest point on the curve.
		curve.setLastParamter(curve.nearestParam(end));
	}

    @Override
	public void setStart(double[] start) {
		super.setStart(start);
		curve.setFirstParamter(curve.nearestParam(start));
	}

}
