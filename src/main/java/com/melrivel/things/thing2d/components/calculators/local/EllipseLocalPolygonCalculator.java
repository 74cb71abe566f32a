package com.melrivel.things.thing2d.components.calculators.local;

import Jama.Matrix;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EllipseLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	public EllipseLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}


	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		return thingRef.getObserver()
				// should only be applied to Ellipse
				.filter(Ellipse.class::isInstance)
				.map(Ellipse.class::cast)
				.map(this::getPolyVerts)
				.map(Polygon::new)
				.orElse(new Polygon());
	}

	/*
	 * approximate ellipse with a polygon
	 */
	private List<double[]> getPolyVerts(Ellipse e) {
		// Each axis radius rotates as its own vector; x is taken from the X vector and y from the
		// Y vector, which traces an ellipse.
		double radiusX = e.getRadiusX().getVal();
		double radiusY = e.getRadiusY().getVal();
		
		List<double[]> verts = new ArrayList<>();
		double[][] tmpX = {{radiusX}, {0}, {0}}; // some vertex to rotate
		double[][] tmpY = {{radiusY}, {0}, {0}}; // some vertex to rotate
		int npts = pointsInEllipse(radiusX, radiusY); // number of points to use in the approx of a ellipse
		Matrix R = getRotationMatrix(npts); // rotation matrix to apply to tmpX & tmpY - rotates around Z

		for (int i = 0; i < npts; i++) {
			// The third value is always 0 because rotation is only around Z.
			double[] vert = new double[] {tmpX[0][0], tmpY[1][0], tmpX[2][0]};
			verts.add(vert); // add the vertex to the polygon
			tmpX = R.times(new Matrix(tmpX)).getArray(); // rotate the vertex
			tmpY = R.times(new Matrix(tmpY)).getArray(); // rotate the vertex
		}

		return verts;
	}

	private Matrix getRotationMatrix(int npts) {
		double dAng = 2*Math.PI/npts; // the rotation angle
		return new Matrix(new double[][]{
			{Math.cos(dAng),	Math.sin(dAng),	0},
			{-Math.sin(dAng),	Math.cos(dAng),	0},
			{0,			0,			1}
		});
	}

	/**
	 * Determine how many points should be used on an ellipse so it's still round, but not too crazy.
	 *
	 * @param radiusX		X radius of the Ellipse
	 * @param radiusY		Y radius of the Ellipse
	 * @return The number of points to use for an ellipse
	 */
	public static int pointsInEllipse(double radiusX, double radiusY) {
		// Count grows with the larger radius and is then clamped between the minimum and maximum
		// constants.
		double npts = Constants.PointsInEllipse*Math.max(radiusX, radiusY);
		npts = Math.min(npts, Constants.MaxPointsInEllipse); // points should be in a min max range
		npts = Math.max(npts, Constants.MinPointsInEllipse); // points should be in a min max range

		// Rounded up, so any fraction left after clamping adds one more point.
		return (int)Math.ceil(npts);
	}

}
