/*
 * A path segment backed by a BezierCurve, impl, and laid out relative to a start at the origin.
 * The end field mirrors the last control point, and setting control points, scaling, mirroring,
 * rotating and reversing each re-derive it with a fresh Parser. Midpoint, tangent, length, bounds
 * and point lookup are delegated to impl. getNextPathPiece and getThisPathNormal walk the curve in
 * totalIterations equal parameter steps counted by iterNum, yielding one displacement vector per
 * step with a third component of 0.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.BezierCurve;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;
import java.util.List;

public abstract class BezierSegment extends PathSegment {

    /**
     * Neither constructor assigns this, so it must be set before any method that reads it.
     */
    protected BezierCurve impl;
    
    public BezierSegment() {
    }
    
    public BezierSegment(double[] end) {
        super(end[0], end[1], new Parser());
    }
    
    public List<double[]> getControlPoints() {
        return impl.getControlPoints();
    }
    
    public void setControlPoints(List<double[]> pts) {
        impl.setControlPoints(pts);
        // The end is taken from the last point, so an empty list throws an
        // IndexOutOfBoundsException.
        double[] end = pts.get(pts.size() - 1);
        this.end = new ValuePoint2D(end, new Parser());
    }
    
    @Override
    public double[] getMidPt() {
        return impl.getMidPoint();
    }
    
    @Override
    public List<double[]> getImportantPoints() {
        return impl.getControlPoints();
    }
    
    @Override
    public boolean isCollinear() {
        return impl.isCollinear();
    }
    
    @Override
    public boolean isEmpty() {
        // Empty when there are fewer than two control points, or when each consecutive pair
        // coincides within Constants.eps so the curve collapses to a point.
        List<double[]> ctrlPts = impl.getControlPoints();
        
        if (ctrlPts.size() < 2) {
            return true;
        }
        
        for (int i = 0; i < ctrlPts.size() - 1; i++) {
            if (!VecMath.equal2D(ctrlPts.get(i), ctrlPts.get(i + 1), Constants.eps)) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public boolean isOnPathSegment(double[] point) {
        return impl.isPointOnCurve(point);
    }
    
    @Override
    public double[] addToRect(Rectangle2D rect, double[] offset) {
        // The extrema are taken over every corner impl.getBounds gives, so the rectangle spans
        // the whole curve from its minimum x and y, plus the offset.
        Extrema2D extrema = getExtrema2D();
        rect.setRect(rect.createUnion(new Rectangle2D.Double(
                extrema.getMinX() + offset[0], 
                extrema.getMinY() + offset[1],
                extrema.getMaxX() - extrema.getMinX(),
                extrema.getMaxY() - extrema.getMinY())));
        
        // The returned point is the last control point shifted by offset, which is where the next
        // segment begins.
        List<double[]> ctrlPts = impl.getControlPoints();
        int size = ctrlPts.size();
        double x2 = ctrlPts.get(size - 1)[0] + offset[0];
        double y2 = ctrlPts.get(size - 1)[1] + offset[1];
        
        return new double[] {x2, y2};
    }
    
    @Override
    public void scale(double xScale, double yScale) {
        impl.scale(xScale, yScale);
        List<double[]> ctrlPts = impl.getControlPoints();
        // end is reread from impl after each change, because only impl holds the control points.
        end = new ValuePoint2D(ctrlPts.get(ctrlPts.size() - 1), new Parser());
    }
    
    @Override
    public void reflectX() {
        impl.reflectX();
        List<double[]> ctrlPts = impl.getControlPoints();
        end = new ValuePoint2D(ctrlPts.get(ctrlPts.size() - 1), new Parser());
    }
    
    @Override
    public void reflectY() {
        impl.reflectY();
        List<double[]> ctrlPts = impl.getControlPoints();
        end = new ValuePoint2D(ctrlPts.get(ctrlPts.size() - 1), new Parser());
    }
    
    @Override
    public void reverse() {
        impl.reverse();
        // The reversed curve starts at the old end; it is moved back so it starts at the origin.
        double[] start = impl.getStart();
        // For example, a curve from (0,0) to (4,1) starts at (4,1) once reversed and is shifted by
        // (-4,-1), so its end becomes (-4,-1).
        impl.translate(-start[0], -start[1]);
        List<double[]> ctrlPts = impl.getControlPoints();
        end = new ValuePoint2D(ctrlPts.get(ctrlPts.size() - 1), new Parser());
    }
    
    @Override
    public void rotate(double angle) {
        impl.rotate(angle);
        List<double[]> ctrlPts = impl.getControlPoints();
        end = new ValuePoint2D(ctrlPts.get(ctrlPts.size() - 1), new Parser());
    }
    
    @Override
    public double[] getTangentVec(double[] pt) {
        return impl.getTangentVectorAt(pt);
    }
    
    @Override
    public double[] getThisPathNormal() {
        // The normal is taken at parameter iterNum / totalIterations; for example, step 3 of 10
        // gives t = 0.3.
        double dT = (1.0d / this.totalIterations);
        double currentT = dT * this.iterNum;
        
        return this.impl.getNormalVectorAt(new double[]{currentT});
    }
    
    
    @Override
    public double[] getPointAlongSegment(double d) {
        return this.impl.getPointAt(d);
    }
    
    @Override
    public double pathLength() {
        return impl.getLength();
    }
    
    @Override
    public boolean isArc() {
        return false;
    }
    
    @Override
    protected boolean extraValidation() {
        return true;
    }
    
    @Override
    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.NONE;
    }

    @Override
    public Extrema2D getExtrema2D() {
        List<double[]> bounds = impl.getBounds();
    
        // Starting from opposite infinities lets the first bound point set all four values; an
        // empty bounds list leaves them infinite.
        double maxX = Double.NEGATIVE_INFINITY;
        double minX = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        
        for (double[] pt : bounds) {
            maxX = maxX > pt[0] ? maxX : pt[0];
            minX = minX < pt[0] ? minX : pt[0];
            maxY = maxY > pt[1] ? maxY : pt[1];
            minY = minY < pt[1] ? minY : pt[1];
        }
        
        return new Extrema2D(minX, minY, maxX, maxY);
    }
    
    @Override
    public double[] getNextPathPiece() {
        // Returns null once all totalIterations steps have been used, which ends the walk.
        if (iterNum >= totalIterations) {
            return null;
        } else if (isCollinear()) {
            iterNum++;
            // A collinear curve is walked as equal straight steps toward end, and the third
            // component is 0. Other curves return the chord between two points on the curve.
            double[] pathVec = VecMath.scale(end.getPt(), 1d / totalIterations);
            // With end (8,4) and 4 steps, each piece is (2,1,0).
            return new double[]  {pathVec[0], pathVec[1], 0};
        } else {
            // Each chord spans parameter iterNum/total to (iterNum+1)/total; with 4 steps, the
            // second call returns the point at t = 0.5 minus the point at t = 0.25.
            double dT = (1.0d / this.totalIterations);
            double[] s = this.impl.getPointAt(dT * this.iterNum);
            iterNum++;
            double[] e = this.impl.getPointAt(dT * this.iterNum);
            return new double[] {e[0] - s[0], e[1] - s[1], 0};
        }
    }
}
