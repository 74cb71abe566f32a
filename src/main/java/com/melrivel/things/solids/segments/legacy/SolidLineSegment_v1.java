/*
 * Legacy straight solid segment: endpoints are set directly, projecting onto a plane moves both
 * ends, and projecting into a 2D subspace yields a LineSegmentAbsolute carrying this segment's ID
 * and view type.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.Subspace2D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

public class SolidLineSegment_v1 extends SolidPathSegment_v1 {
	public SolidLineSegment_v1(){}
	public SolidLineSegment_v1(Solid parent){ super(parent); }
	public SolidLineSegment_v1(Solid parent, double[] start, double[] end){ super(parent, start, end); }
	@Override
	public void setStart(double[] start){ this.start = start; }
	@Override
	public void setEnd(double[] end){ this.end = end; }

	@Override
	public void projectOnto(Plane plane) {
		start = plane.projectPoint(start);
		end = plane.projectPoint(end);
		// recalcMid runs only after both endpoints have been projected, so it sees the new
		// positions.
		recalcMid();
	}
	
	@Override
	public LineSegmentAbsolute makeProjectedSegment(Subspace2D plane) {
		double[] s = plane.projectOntoOrientedSubspace(start);
		double[] e = plane.projectOntoOrientedSubspace(end);
		LineSegmentAbsolute line = new LineSegmentAbsolute(s,e);
		line.setID(id);
		line.setViewSegType(segType);
		return line;
	}
}
