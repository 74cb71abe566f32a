/*
 * Models a polyline arc segment given by a start point, an end point and a DXF bulge, where the
 * bulge is the tangent of a quarter of the included angle. The constructor derives the arc's
 * center and radius from these values. conversion then describes the arc to ArcSegment as an end
 * point and a mid point, both relative to the start. A negative bulge marks the arc as clockwise.
 * Reversing swaps the ends and negates the bulge, which keeps the same arc.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToPathSegment;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;

import java.util.Arrays;

public class DXFBulge extends DXFEntity implements IsConvertableToPathSegment {

	// fields
	private double bulge;
	private double xcenter;
	private double ycenter;
	private double radius;
	private boolean CW;
	
	// getters
	public double[] getCenter2D() { return new double[]{xcenter, ycenter}; }
	
	// constructors
	public DXFBulge(double[] start, double[] end, double bulge) {
		super("0", "BULGE");
		start = Arrays.copyOf(start,3);
		end = Arrays.copyOf(end,3);
		x1 = start[0]; y1 = start[1]; z1 = start[2];
		x2 = end[0]; y2 = end[1]; z2 = end[2];
		this.bulge = bulge;
		// Any bulge that is not negative counts as counterclockwise.
		this.CW = bulge < 0 ? true : false;
		computeEntityFields(); // sets center, radius
	}
	
	// constructor helpers
	private void computeEntityFields() {
		double[] s = new double[] {x1, y1};
		double[] e = new double[] {x2, y2};
		double[] m = VecMath.scale(VecMath.add(e, s), 0.5); // start + end midpoint
		double d = VecMath.magnitude(VecMath.subtract(e, s));
		// 2*atan(bulge) is half the included angle, and a is the signed distance from the chord's
		// midpoint to the center. Example: (0,0) to (2,0) with bulge tan(22.5°) ≈ 0.4142 gives a
		// quarter circle, where d = 2 and a = 2/(2·tan45°) = 1.
		double a = d / (2*Math.tan(2*Math.atan(bulge)));
		// With the example values, r = sqrt(1 + 1) = √2.
		double r = Math.sqrt(a*a + (d*d)/4);
		// This is the chord (2,0) turned to (0,2) and then normalized to (0,1). A negative bulge
		// makes a negative, which puts the center on the other side of the chord.
		double[] v = VecMath.normalize(new double[] { s[1]-e[1],e[0]-s[0] });
		// The example center is (1,0) + 1·(0,1) = (1,1).
		double[] c = VecMath.add(m, VecMath.scale(v,a));
		xcenter = c[0];
		ycenter = c[1];
		radius = r;
		computeExtrema();
	}
	@Override
	public void computeExtrema() {
		// While any end coordinate is null, the box is left unset.
		if (x1 == null || y1 == null || x2 == null || y2 == null) return;
		double border = 0.050;
		// The box covers the end points and the arc's full circle, a superset of the arc's true
		// extent, plus a 0.05 margin.
		minX = Math.min( Math.min(x1, x2) , xcenter - radius) - border;
		maxX = Math.max( Math.max(x1, x2) , xcenter + radius) + border;
		minY = Math.min( Math.min(y1, y2) , ycenter - radius) - border;
		maxY = Math.max( Math.max(y1, y2) , ycenter + radius) + border;
	}
	
	@Override
	public boolean equals(Object that) {
		return super.equals(that)
			&& that instanceof DXFBulge
			&& equalBulges((DXFBulge)that);
	}
	private boolean equalBulges(DXFBulge that) {
	    // Center, bulge, radius and direction must all match, with the numbers compared within
	    // Constants.eps.
	    return VecMath.equal2D(this.getCenter2D(), that.getCenter2D(), Constants.eps)
	        && ScalarMath.equalAsPrimitives(this.bulge, that.bulge, Constants.eps)
	        && ScalarMath.equalAsPrimitives(this.radius, that.radius, Constants.eps)
	        && this.CW == that.CW;
	}
	
	@Override
	public boolean isLoopable() {
		return true;
	}
	@Override
	public DXFBulge reverse() {
		// The swapped ends and negated bulge trace the same arc in the opposite direction.
		return new DXFBulge(getEnd3D(), getStart3D(), -1*bulge);
	}
	
	@Override
	public ArcSegment convertToPathSegment() {
		// ArcSegment takes points relative to the start: e is end minus start.
		double[] e = VecMath.subtract(getEnd2D(), getStart2D());
		double[] m = calcRelativeMidPt();
		return new ArcSegment(e, m, new Parser());
	}
	
	// conversion helpers
	private double[] calcRelativeMidPt() {
		double[] v1 = VecMath.subtract(getStart2D(), getCenter2D());
		double[] v2 = VecMath.subtract(getEnd2D(), getCenter2D());
		// v2 - v1 equals end minus start, so this is the chord.
		double[] chord = VecMath.subtract(v2, v1);
		double[] mid;
		if (!CW) {
			// if counter clock wise
			mid = VecMath.nScale(VecMath.apply2DRotationDegrees(-90.0, chord), VecMath.magnitude(v1));
		} else {
			// The chord is turned a quarter turn, the opposite way for clockwise arcs. nScale
			// takes the radius |v1|, and the result is offset from the center to give the mid
			// point.
			mid = VecMath.nScale(VecMath.apply2DRotationDegrees(90.0, chord), VecMath.magnitude(v1));
		}
		mid = VecMath.add(this.getCenter2D(), mid);
		// The mid point is returned relative to the start, to match the relative end passed to
		// ArcSegment.
		return VecMath.subtract(mid, getStart2D());
	}
}
