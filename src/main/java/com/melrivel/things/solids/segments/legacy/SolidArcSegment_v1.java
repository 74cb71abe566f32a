/*
 * Legacy solid segment for a circular arc, stored as 3D start, end and center plus a point mid on
 * the arc. Mid is recomputed from start, end, center and orientation when an endpoint is set with
 * the other data present, after projection onto a plane and when the orientation changes; the
 * transform overrides move mid alongside whatever the base class moves. An arc whose start equals
 * its end counts as full. Projecting to a 2D subspace gives a circular arc, or a line when the
 * projected start, mid and end are collinear.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SolidArcSegment_v1 extends SolidPathSegment_v1 implements IsAngularSegment{
	private double[] center = null;
	private double[] mid = null;
	private Boolean isCCW = null;
	private boolean fullArc = false;
	
	public SolidArcSegment_v1(){}
	public SolidArcSegment_v1(Solid parent){ super(parent); }
	
	public boolean isValidSegment(){
		return super.isValidSegment() && (center!=null) && (mid!=null);
	}
	
	private void calcFullArc(){
		fullArc = VecMath.eq(getEnd(),getStart());
	}

	public double[] getMid(){ return mid; }
	public void setMid(double[] mid){ this.mid = mid; }

	/**
	 * For a full arc, mid is start reflected through center: start (1,0) and center (0,0) give
	 * (-1,0). Otherwise the chord is rotated in 2D by −90° for CCW or 90° for CW, scaled by nScale
	 * with the radius |start − center|, and added to center, placing mid on the line through
	 * center perpendicular to the chord. isCCW() may derive the orientation from the current mid
	 * before it is replaced.
	 */
	public double[] recalcMid(double[] s, double[] e){
		if(fullArc){
			double[] v = VecMath.scale(VecMath.subtract(s,center),-1);
			return VecMath.add(v, center);
		}
		
		double[] v1 = VecMath.subtract(s,center);
		double[] v2 = VecMath.subtract(e,center);
		double[] chord = VecMath.subtract(v2,v1);
		
		double[] midPt;
		if(isCCW()){
			midPt = VecMath.nScale(VecMath.apply2DRotationDegrees(-90, chord), VecMath.magnitude(v1));
		} else{
			midPt = VecMath.nScale(VecMath.apply2DRotationDegrees(90, chord), VecMath.magnitude(v1));
		}
		
		return VecMath.add(midPt, center);
	}
	
	public void recalcMid(){
		setMid(recalcMid(getStart(), getEnd()));
	}
	
	@Override
	public void projectOnto(Plane plane) {
		// Center is projected with the endpoints so that the recalculation below works within the
		// plane.
		center = plane.projectPoint(center);
		start = plane.projectPoint(start);
		end = plane.projectPoint(end);

		// Rechecked because two distinct endpoints can project to the same point.
		calcFullArc();
		recalcMid();
	}

	// a projection that collapses the arc onto a line yields a line segment
	@Override 
	public PathSegmentAbsolute makeProjectedSegment(Subspace2D plane) {
		double[] s = plane.projectOntoOrientedSubspace(start);
		double[] e = plane.projectOntoOrientedSubspace(end);
		double[] m = plane.projectOntoOrientedSubspace(mid);
		
		// Collinear case: if m lies within |e − s| of s, the line runs s to e; otherwise it runs m
		// to e. For s (0,0) and e (2,0), m (1,0) gives 1 ≤ 2 and the line s–e, while m (3,0) gives
		// the line m–e.
		if(VecMath.isCollinear(s, m, e)){
			double endMag = VecMath.magnitude(VecMath.subtract(e,s));
			double midMag = VecMath.magnitude(VecMath.subtract(m,s));
			if(ScalarMath.lessThanEqual(midMag, endMag, Constants.eps)){
				LineSegmentAbsolute line = new LineSegmentAbsolute(s,e);
				line.setID(id);
				line.setViewSegType(segType);
				return line;
			} 
			LineSegmentAbsolute line = new LineSegmentAbsolute(m,e);
			line.setID(id);
			line.setViewSegType(segType);
			return line;
		} 
		
		List<double[]> pts = new ArrayList<double[]>();
		pts.add(s);
		pts.add(m);
		pts.add(e);
		// The winding is recomputed from the projected points rather than taken from isCCW(),
		// since the subspace's orientation decides the 2D direction.
		boolean ccw = VecMath.isCCW(pts);
		
		double[] c = getProjectedCenter(s, plane);
		CircularArcSegmentAbsolute arc = new CircularArcSegmentAbsolute(s,e,c,ccw);
		arc.setID(id);
		arc.setViewSegType(segType);
		return arc;
	}
	
	
	private ArcSegment makeArcSegment(){
		double[] e = VecMath.subtract(end, start); //arc seg is geometry local
		double[] m = VecMath.subtract(mid, start);
		return new ArcSegment(e[0], e[1], m[0],m[1],new Parser());
	}
	
	/**
	 * Projects end and mid relative to start, so the ArcSegment's center is relative to the
	 * projected start, and getProjectedCenter adds s back.
	 */
	private ArcSegment makeArcSegment(Subspace2D plane){
		double[] e = plane.projectOntoOrientedSubspace(VecMath.subtract(end, start));
		double[] m = plane.projectOntoOrientedSubspace(VecMath.subtract(mid, start));
		return new ArcSegment(e[0], e[1], m[0],m[1], new Parser());
	}

	// get actual center in 3D
	public double[] getCenter(){
		// Computed lazily on first use; afterwards only projectOnto and setCenter change it, and
		// the transform overrides here update mid but not center.
		if(center == null){
			initCenter();
		}
		return center;
	}
	
	private void initCenter(){
		ArcSegment arcSeg = makeArcSegment();
		// Pads the center to three coordinates and adds start back, since the arc's center is relative to start.
		center = VecMath.add(start, Arrays.copyOf(arcSeg.getCenter(), 3));	
	}
	
	// get center mapped onto the plane, offset by the projected start point
	private double[] getProjectedCenter(double[] s, Subspace2D plane){
		ArcSegment arcSeg = makeArcSegment(plane);
		double[] c = arcSeg.getCenter();
		return VecMath.add(s,c);
	}
	
	public void setCenter(double[] center){ this.center = center; }

	public boolean isFullArc(){
		return fullArc;
	}
	
	public void setFullArc(boolean fullArc){
		this.fullArc = fullArc;
	}

	/**
	 * Returns 0 while center or start is missing; for start (3,4,0) and center at the origin it
	 * gives 5.
	 */
	public double getRadius(){
		if((center!=null) && getStart()!=null){
			return VecMath.magnitude( VecMath.subtract(getStart(),center));
		} 
		return 0;
	}
	
	// recalc mid
	public void setStart(double[] start){
		this.start = start;
		// Both guards let start, end and center be set in any order, with fullArc and mid
		// refreshed only once the other endpoint and center exist.
		if((end != null) && (center != null)){
			calcFullArc();
			recalcMid();
		}
	}
	// recalc mid
	public void setEnd(double[] end){
		this.end = end;
		if((start != null) && (center != null)){
			calcFullArc();
			recalcMid();
		}
	}
	
	@Override
	public boolean isCCW(){
		// The result is cached after the first computation; a full arc returns true without
		// caching, and setOrientation(null) clears the cache.
		if(isCCW == null){
			if(fullArc){ return true; }
			List<double[]> pts = new ArrayList<double[]>();
			pts.add(start);
			pts.add(mid);
			pts.add(end);
			isCCW = VecMath.isCCW(pts);
		}
		return isCCW;
	}
	
	public void setOrientation(Boolean isCCW){
		this.isCCW = isCCW;
		// recalcMid reads the new orientation, so reversing it moves mid to the other side of the
		// chord.
		recalcMid();
	}
	
	public void reverseOrientation(){
		setOrientation(!isCCW());
	}

	@Override
	public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
		super.applyInverseTransformsToSegment(transforms);
		// Mid has to be transformed here alongside the base class's own data, or it would drift
		// away from the moved endpoints.
		setMid(VecMath.applyInverseTransformsToVector(transforms, mid));
	}

	@Override
	public void applyTransformToSegment(Transform3D transform) {
		super.applyTransformToSegment(transform);
		setMid(transform.applyToVector(mid));
	}

	@Override
	public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
		super.applyTransformsToSegment(transforms);
		setMid(VecMath.applyTransformsToVector(transforms, mid));
	}
	
	@Override
	public void applyTransformsToSegmentReverseOrder(List<? extends Transform3D> transforms) {
		super.applyTransformsToSegmentReverseOrder(transforms);
		setMid(VecMath.applyTransformsToVectorReverseOrder(transforms, mid));
	}

	@Override
	public double[] getMidPt() {
		return mid;
	}
}
