/*
 * Adapts a BezierCurve held in impl to the absolute path-segment contract, so that position,
 * midpoint, tangent, normal, length and area queries are answered by the curve. The setters write
 * both the inherited start and end fields and the curve. Each transformation moves the curve
 * first, then refreshes the cached mid and end from it, with the last control point serving as the
 * end.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.geom.twodimensional.BezierCurve;
import com.melrivel.space.VecMath;

import java.util.List;
import java.util.stream.Collectors;

public abstract class BezierSegmentAbsolute extends PathSegmentAbsolute{
    /**
     * Never assigned in this class; a subclass must set it before any delegating method runs, or
     * those calls throw NullPointerException.
     */
    BezierCurve impl;

	public BezierSegmentAbsolute(double[] start, double[] end) {
		super(start, end);
	}

	public BezierSegmentAbsolute(double[] start, double[] end, PathSegment parent) {
		super(start, end, parent);
	}    

	@Override
    public double[] getStart() {
		return impl.getStart();
    }

	@Override
	public void setStart(double[] start) {        
		super.setStart(start);
		impl.setStart(start);
	}        

	@Override
    public double[] getEnd() {
		return impl.getEnd();
    }

	@Override
	public void setEnd(double[] end) {        
		super.setEnd(end);
		impl.setEnd(end);
		recalcMid();
	}        
	
	@Override
    public double[] getMid() {
		return impl.getMidPoint();
    }

	public List<double[]> getControlPoints(){
		return impl.getControlPoints();
	}
	
	/**
	 * The first and last points of the list become start and end, so an empty list throws
	 * IndexOutOfBoundsException after the curve has already received it.
	 */
	public void setControlPoints(List<double[]> pts){
		impl.setControlPoints(pts);
		start = pts.get(0);
		end = pts.get(pts.size()-1);
		mid = impl.getMidPoint();
	}

	@Override
	public void recalcMid() {
		mid = impl.getMidPoint();
	}

	@Override
	public void translateBy(double[] pt) {		
		impl.translate(pt[0], pt[1]);
		mid = impl.getMidPoint();
		// The curve's final control point is its end point, so reading it back keeps the cached
		// end in step with the moved curve.
		List<double[]> ctrlPts = impl.getControlPoints();
		end = ctrlPts.get(ctrlPts.size()-1);
	}

	@Override
	public void reflectX() {
		impl.reflectX();
		mid = impl.getMidPoint();
		List<double[]> ctrlPts = impl.getControlPoints();
		end = ctrlPts.get(ctrlPts.size()-1);
	}

	@Override
	public void reflectY() {
		impl.reflectY();
		mid = impl.getMidPoint();
		List<double[]> ctrlPts = impl.getControlPoints();
		end = ctrlPts.get(ctrlPts.size()-1);
	}

	@Override
	public void rotate(double rot) {
		impl.rotate(rot);
		mid = impl.getMidPoint();
		List<double[]> ctrlPts = impl.getControlPoints();
		end = ctrlPts.get(ctrlPts.size()-1);		
	}

	@Override
	public double areaContribution() {
		return impl.areaUnderCurve();
	}

	@Override
	public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
		// An ArithmeticException from the curve's tangent computation is treated as the point
		// lying off the curve and rethrown as PointNotOnPathSegmentException.
		try {
			return new LineSegmentAbsolute(pt, VecMath.add(pt, getTangentVec(pt)));
		} catch (ArithmeticException ex) {
			throw new PointNotOnPathSegmentException();
		}
	}

	@Override
	public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
		return getTangentLine(pt).slope();
	}

	@Override
	public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
		return impl.getTangentVectorAt(pt);
	}

	@Override
	public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
		return impl.getNormalVectorAt(pt);
	}

	@Override
	public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
		try {
			return impl.getLengthTo(pt);
		} catch (ArithmeticException ex) {
			throw new PointNotOnPathSegmentException();
		}
	}

	@Override
	public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
		// Each piece returned by split is wrapped as a QuadraticBezierSegmentAbsolute.
		return impl.split(intersections).stream()
				.map(qb -> new QuadraticBezierSegmentAbsolute(qb))
				.collect(Collectors.toList());
	}

	@Override
	public boolean isLine() {
		return impl.isCollinear();		
	}
    
}
