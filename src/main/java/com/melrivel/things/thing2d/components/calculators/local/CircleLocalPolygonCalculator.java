package com.melrivel.things.thing2d.components.calculators.local;

import Jama.Matrix;

import com.melrivel.space.Countersink;
import com.melrivel.space.Polygon;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.List;

/**
 * Approximates a Circle by a regular polygon around the local origin; a Thing that is gone or is
 * not a Circle yields an empty Polygon.
 */
public class CircleLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	public CircleLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		return thingRef.getObserver()
				// should only be applied to Circles
				.filter(Circle.class::isInstance)
				.map(Circle.class::cast)
				.map(c -> getPolyVerts(c, isOnBottom))
				.map(Polygon::new)
				.orElse(new Polygon());
	}
	
	/*
	 * approximate circle with a polygon
	 */
	private static List<double[]> getPolyVerts(Circle c, boolean isOnBottom) {
		double rad = getTrueRadius(c, isOnBottom);
		
		List<double[]> verts = new ArrayList<double[]>();
		int npts = Circle.pointsInCircle(rad); // number of points to use in the approx of a circle
		Matrix R = getRotationMatrix(npts); // rotation matrix to apply to tmp - rotates around Z
		// Starts on the +X axis at the radius and is rotated by one step for each vertex, so the
		// vertices run around the circle once.
		double[][] tmp = new double[][] {{rad}, {0}, {0}}; // some vertex to rotate
		
		for(int i = 0; i < npts; i++){
			double[] vert = new double[]{tmp[0][0], tmp[1][0], tmp[2][0]};
			verts.add(vert); // add the vertex to the polygon
			// Rotation builds up over npts steps; for example, with npts = 4 each step is 90
			// degrees, which gives (r,0), (0,-r), (-r,0), (0,r).
			tmp = R.times(new Matrix(tmp)).getArray(); // rotate the vertex
		}
		
		return verts;
		
	}

	private static double getTrueRadius(Circle c, boolean isOnBottom) {
		if (!c.hasVisibleCountersink()) {
			return c.getRadius().getVal();
		}
		
		// else, determine whether this should be the "top" or "bottom" radius
		Countersink csk = c.getCountersink();
		// Seen from the countersunk side, the wide top radius is the visible outline.
		if (isOnBottom == c.isOnBottom()) {
			// assume we're on the same side, so just get the countersink circle
			return csk.getTopRadiusD();
		} else {
			MetalInfo metal = c.getMetal();
			// Seen from the opposite side, the radius is taken at the full metal thickness; with
			// no metal info the thickness is taken as 0.
			double thickness = null != metal ? metal.getThickness() : 0.0;
			return csk.getCutoutRadiusAt(thickness);
		}
	}
	
	private static Matrix getRotationMatrix(int npts){
		double dAng = 2*Math.PI/npts; // the rotation angle
		return new Matrix(new double[][]{
			{Math.cos(dAng),	Math.sin(dAng),	0},
			{-Math.sin(dAng),	Math.cos(dAng),	0},
			{0,			0,			1}
		});
	}

}
