package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A quadratic bezier curve defined by the control points P0, P1 and P2, using
 * explicit formulas for the quadratic case.
 */
public class QuadraticBezier extends BezierCurve {

	private double[] P0;
	private double[] P1;
	private double[] P2;

	public QuadraticBezier() {
		this.P0 = new double[] { 0, 0 };
		this.P1 = new double[] { 0, 0 };
		this.P2 = new double[] { 0, 0 };
	}

	public QuadraticBezier(final double[] P0, final double[] P1, final double[] P2) {
		// The arrays are stored by reference, so a caller's later writes to them change this
		// curve.
		this.P0 = P0;
		this.P1 = P1;
		this.P2 = P2;
	}

	public QuadraticBezier(final QuadraticBezier qb) {
		// The copy shares the control point arrays with qb. Changing an element of an array
		// affects both curves, while setP0, setP1 and setP2 replace the array on one curve only.
		this.P0 = qb.P0;
		this.P1 = qb.P1;
		this.P2 = qb.P2;
	}

	/**
	 * P1 is solved so that the curve passes through mid at t = 0.5, from B(0.5) = P0/4 + P1/2 +
	 * P2/4, so P1 = 2*mid - (P0 + P2)/2. For example, P0 = (0,0), P2 = (2,0) and mid = (1,1) give
	 * P1 = (1,2). The t argument does not enter the formula.
	 */
	public QuadraticBezier(final double[] P0, final double[] P2, final double[] mid, final double t) {
		this.P0 = P0;
		this.P2 = P2;
		double x1 = 2 * mid[0] - P0[0] / 2 - P2[0] / 2;
		double y1 = 2 * mid[1] - P0[1] / 2 - P2[1] / 2;
		this.P1 = new double[] { x1, y1 };
	}

	// Start and endpoints are the same in all bezier curves
	public double[] getStart() {
		return getP0();
	}

	public void setStart(final double[] start) {
		this.setP0(start);
	}

	public double[] getEnd() {
		return getP2();
	}

	public void setEnd(final double[] end) {
		this.setP2(end);
	}

	public double[] getP0() {
		return this.P0;
	}

	public void setP0(final double[] P0) {
		this.P0 = P0;
	}

	public double[] getP1() {
		return this.P1;
	}

	public void setP1(final double[] P1) {
		this.P1 = P1;
	}

	public double[] getP2() {
		return this.P2;
	}

	public void setP2(final double[] P2) {
		this.P2 = P2;
	}

	/**
	 * The list holds the curve's own arrays in the order P0, P1, P2.
	 */
	public List<double[]> getControlPoints() {
		List<double[]> controlPoints = new ArrayList<double[]>();
		controlPoints.add(this.P0);
		controlPoints.add(this.P1);
		controlPoints.add(this.P2);
		return controlPoints;
	}

	/**
	 * Sets P0, P1 and P2 from the first three entries of the list. Logs an entry
	 * if the list does not hold exactly three points.
	 * 
	 * @param pts
	 */
	public void setControlPoints(final List<double[]> pts) {
		// After logging, fewer than three points still fail on get, and any points past the third
		// are ignored.
		if (pts.size() != 3) {
			Logger.getInstance().addEntry("silly", "tried to set incorrect number of control points");
		}
		setP0(pts.get(0));
		setP1(pts.get(1));
		setP2(pts.get(2));
	}

	/**
	 * Besides start and endpoints, you only need to set one other control
	 * point. This method sets P1 so that the curve passes through the given
	 * point. For more control, use setPointAt(double[], double t)
	 * 
	 * @param mid
	 */
	public void setMidPoint(final double[] mid) {
		setPointAt(mid, 0.5);
	}

	/**
	 * t <= 0 and t >= 1 move an endpoint. Any t strictly between them solves P1 as if pt were
	 * reached at t = 0.5, using the current P0 and P2.
	 */
	public void setPointAt(final double[] pt, final double t) {
		if (t <= 0) {
			setP0(pt);
		} else if (t >= 1) {
			setP2(pt);
		} else {
			double x1 = 2 * pt[0] - P0[0] / 2 - P2[0] / 2;
			double y1 = 2 * pt[1] - P0[1] / 2 - P2[1] / 2;
			setP1(new double[] { x1, y1 });
		}
	}

	public boolean isPointNearCurve(final double[] pt, final double tolerance) {
		// Quick rejection using the bounding box grown by the tolerance
		double[] maxMinX = getMaxMin(0);
		double[] maxMinY = getMaxMin(1);
		double xMax = maxMinX[0];
		double xMin = maxMinX[1];
		double yMax = maxMinY[0];
		double yMin = maxMinY[1];
		// The box is grown by tolerance on every side, so a point outside it cannot be within
		// tolerance of the curve.
		Rectangle2D rect = new Rectangle2D.Double(xMin - tolerance, yMin - tolerance, (xMax - xMin) + 2 * tolerance,
				(yMax - yMin) + 2 * tolerance);

		if (!rect.contains(pt[0], pt[1])) {
			return false;
		}

		// getTAt throws when pt is not exactly on the curve. That case falls through to the
		// distance test below instead of returning false.
		try {
			// The point lies exactly on the curve
			List<Double> tVals = getTAt(pt);
			if (!tVals.isEmpty()) {
				return true;
			}
		} catch (ArithmeticException e) {
			; // pass - the point may still be within tolerance of the curve
		}

		// Find the parameters where the distance to the point has a critical
		// value and check whether any of them is close enough
		double x0 = getP0()[0];
		double y0 = getP0()[1];
		double x1 = getP1()[0];
		double y1 = getP1()[1];
		double x2 = getP2()[0];
		double y2 = getP2()[1];

		double mx = 2 * (x0 - 2 * x1 + x2);
		double Ax = x0 - 2 * x1 + x2;
		double Bx = 2 * (x1 - x0);
		double Cx = (x0 - pt[0]);

		double my = 2 * (y0 - 2 * y1 + y2);
		double Ay = y0 - 2 * y1 + y2;
		double By = 2 * (y1 - y0);
		double Cy = (y0 - pt[1]);

		// The coefficients form the cubic (B(t) - pt) · B'(t) = 0. Its real roots are the
		// parameters where the squared distance to pt is stationary. mx, Bx and my, By are the
		// coefficients of B'(t), while Ax, Bx, Cx and Ay, By, Cy are those of B(t) - pt.
		RootInfo rootInfo = Polynomial.solveCubic(mx * Ax + my * Ay, mx * Bx + Bx * Ax + my * By + By * Ay,
				mx * Cx + Bx * Bx + my * Cy + By * By, Bx * Cx + By * Cy);

		Predicate<Double> closeEnough = r -> {
			double xt = (1 - r) * (1 - r) * x0 + 2 * (1 - r) * r * x1 + r * r * x2 - pt[0];
			double yt = (1 - r) * (1 - r) * y0 + 2 * (1 - r) * r * y1 + r * r * y2 - pt[1];
			return Math.sqrt(xt * xt + yt * yt) < tolerance;
		};
		// The endpoints and the real roots inside [0,1] are tested. The point is near if any of
		// them lies within tolerance.
		return closeEnough.test(0.0) || closeEnough.test(1.0)
				|| rootInfo.getRoots().stream().filter(r -> !r.isComplex()).map(r -> r.getDVal())
				.filter(r -> r >= 0).filter(r -> r <= 1).anyMatch(closeEnough);

	}

	/**
	 * Returns the point at 0 <= t <= 1
	 * 
	 * @param t
	 *          the t value
	 * @return the point
	 * @throws ArithmeticException
	 *           if 't' not in 0 <= t <= 1
	 */
	public double[] getPointAt(double t) throws ArithmeticException {
		if ((t < 0) || (t > 1)) {
			throw new ArithmeticException("Bezier curve is only defined for t between 0 and 1");
		}

		double coeff0 = (1 - t) * (1 - t);
		double coeff1 = 2 * t * (1 - t);
		double coeff2 = t * t;
		double[] p0 = new double[] { P0[0] * coeff0, P0[1] * coeff0 };
		double[] p1 = new double[] { P1[0] * coeff1, P1[1] * coeff1 };
		double[] p2 = new double[] { P2[0] * coeff2, P2[1] * coeff2 };
		return VecMath.add(Arrays.asList(p0, p1, p2));
	}

	/**
	 * Returns the parameter that gives this point
	 * 
	 * @param pt
	 *          the point
	 * @return the value(s) of t
	 * @throws ArithmeticException
	 *           if the point is not on the curve
	 */
	public List<Double> getTAt(final double[] pt) throws ArithmeticException {
		// Each coordinate is solved on its own as a quadratic in t. A parameter counts only if it
		// lies in [0,1] and is matched by a y root within Constants.eps.
		RootInfo xRootInfo = Polynomial.solveQuadratic(P0[0] - 2 * P1[0] + P2[0], -2 * P0[0] + 2 * P1[0], P0[0] - pt[0]);

		Set<Double> xRoots = xRootInfo.getRoots().stream().filter(r -> !r.isComplex()).map(r -> r.getDVal())
				.filter(r -> r >= 0).filter(r -> r <= 1).collect(Collectors.toSet());
		if (xRoots.isEmpty()) {
			throw new ArithmeticException("Point is not on curve");
		}

		RootInfo yRootInfo = Polynomial.solveQuadratic(P0[1] - 2 * P1[1] + P2[1], -2 * P0[1] + 2 * P1[1], P0[1] - pt[1]);

		Set<Double> yRoots = yRootInfo.getRoots().stream().filter(r -> !r.isComplex()).map(r -> r.getDVal())
				.filter(r -> r >= 0).filter(r -> r <= 1).collect(Collectors.toSet());
		if (yRoots.isEmpty()) {
			throw new ArithmeticException("Point is not on curve");
		}

		// Every matching pair adds rx, so the list can hold near-equal values. It is sorted
		// ascending, and callers that take get(0) use the smallest t.
		List<Double> tValues = new ArrayList<Double>();
		for (double rx : xRoots) {
			for (double ry : yRoots) {
				if (ScalarMath.equal(rx, ry, Constants.eps)) {
					tValues.add(rx);
				}
			}
		}
		if (tValues.isEmpty()) {
			throw new ArithmeticException("Point is not on curve");
		}
		Collections.sort(tValues);
		return tValues;
	}

	/**
	 * Gets a point a given fraction of the curve length along its extent
	 * 
	 * @param percentOfLine
	 *          0<=percentAlong<=1
	 * @return the point at the specified fraction of the total curve length
	 */
	public double[] getPointAtPercentLength(double percentOfLine) {
		// The endpoints are returned as the curve's own arrays, not as copies.
		if (percentOfLine <= 0) {
			return P0;
		}
		if (percentOfLine >= 1) {
			return P2;
		}

		// The total length is recomputed with the same n, so the target and the walk share one
		// discretisation.
		int n = getNForLengthApprox(Constants.eps);
		double length = getApproxLengthTo(1, n) * percentOfLine;
		return getPointAtLength(length, n);
	}

	public double[] getPointAtLength(double length) throws ArithmeticException {
		return getPointAtLength(length, getNForLengthApprox(Constants.eps));
	}

	public double[] getPointAtLength(double length, int n) throws ArithmeticException {
		// The upper bound is the full length computed with Constants.eps, so a length equal to it
		// is accepted.
		double actualLength = getLength();
		if (length < 0) {
			throw new ArithmeticException("Cannot have negative length");
		} else if (length > actualLength) {
			throw new ArithmeticException("Curve is shorter than given length");
		} else {
			double delta = 1.0 / n;
			double x0 = P0[0];
			double y0 = P0[1];
			double x1 = P1[0];
			double y1 = P1[1];
			double x2 = P2[0];
			double y2 = P2[1];
			double xPrime0 = -2 * x0 + 2 * x1;
			double yPrime0 = -2 * y0 + 2 * y1;
			double gt0 = Math.sqrt(xPrime0 * xPrime0 + yPrime0 * yPrime0);
			double sum = 0;
			double currentDelta = 0;
			// Trapezoidal steps along the speed |B'(t)| until the length is reached
			for (int i = 1; i <= n; i++) {
				currentDelta = i * delta;
				double xPrime1 = currentDelta * (2 * x0 - 4 * x1 + 2 * x2) - 2 * x0 + 2 * x1;
				double yPrime1 = currentDelta * (2 * y0 - 4 * y1 + 2 * y2) - 2 * y0 + 2 * y1;
				double gt1 = Math.sqrt(xPrime1 * xPrime1 + yPrime1 * yPrime1);
				double term = (gt0 + gt1) * delta / 2.;
				sum += (term);
				if (sum >= length) {
					break;
				}
				gt0 = gt1;
			}
			return getPointAt(currentDelta);
		}
	}

	public double getLength() {
		return getLength(Constants.eps);
	}

	/**
	 * Gives an approximate length to within a given tolerance
	 * 
	 * @param tolerance
	 *          - tolerance of the approximation. Abs value of parameter is used
	 * @return the approximate length
	 * @throws ArithmeticException
	 *           - if tolerance == 0
	 */
	public double getLength(double tolerance) throws ArithmeticException {
		int n = getNForLengthApprox(tolerance);
		return getApproxLengthTo(1.0, n);
	}

	/**
	 * Gets the number of trapezoidal steps needed to approximate the length to
	 * within the given tolerance. The coefficients of the second derivative are
	 * always constants, so a bound on the second derivative of the speed is
	 * found by checking its critical points and the endpoints.
	 * 
	 * @return the number of steps
	 */
	private int getNForLengthApprox(double tolerance) throws ArithmeticException {
		/*
		 * The trapezoidal error on [0,1] is bounded by K/(12*n^2), where K bounds
		 * the second derivative of the integrand.
		 * 
		 * Throw an exception for tolerance = 0
		 */
		tolerance = Math.abs(tolerance);
		if (tolerance == 0) {
			throw new ArithmeticException("Tried to divide by 0");
		}

		double x0 = P0[0];
		double y0 = P0[1];
		double x1 = P1[0];
		double y1 = P1[1];
		double x2 = P2[0];
		double y2 = P2[1];

		double xco = x0 * x0 + 4 * x1 * x1 + x2 * x2 - 4 * x0 * x1 + 2 * x0 * x2 - 4 * x1 * x2;
		double yco = y0 * y0 + 4 * y1 * y1 + y2 * y2 - 4 * y0 * y1 + 2 * y0 * y2 - 4 * y1 * y2;
		double xXPrime = x0 * x0 - 2 * x1 * x1 + 3 * x0 * x1 - x0 * x2 + x1 * x2;
		double yXPrime = y0 * y0 - 2 * y1 * y1 + 3 * y0 * y1 - y0 * y2 + y1 * y2;

		// linear part: a*x + b
		double linearCoef = xco + yco;
		double linearCons = xXPrime + yXPrime;
		RootInfo rootInfo1 = Polynomial.solveLinear(linearCoef, linearCons);

		// quadratic part
		double ax = x0 * x0 + 4 * x1 * x1 + x2 * x2 - 4 * x0 * x1 + 2 * x0 * x2 - 4 * x1 * x2;
		double bx = -2 * (-x0 * x0 - 2 * x1 * x1 + 3 * x0 * x1 - x0 * x2 + x1 * x2);
		double cx = x0 * x0 - 2 * x0 * x1 + x1 * x1;

		double ay = y0 * y0 + 4 * y1 * y1 + y2 * y2 - 4 * y0 * y1 + 2 * y0 * y2 - 4 * y1 * y2;
		double by = -2 * (-y0 * y0 - 2 * y1 * y1 + 3 * y0 * y1 - y0 * y2 + y1 * y2);
		double cy = y0 * y0 - 2 * y0 * y1 + y1 * y1;

		double xa = 4 * (x0 * x0 + 4 * x1 * x1 + x2 * x2 - 4 * x0 * x1 + 2 * x0 * x2 - 4 * x1 * x2);
		double ya = 4 * (y0 * y0 + 4 * y1 * y1 + y2 * y2 - 4 * y0 * y1 + 2 * y0 * y2 - 4 * y1 * y2);
		double denom = xa + ya;
		double num2 = linearCoef * linearCoef - denom * ax - denom * ay;
		double num1 = 2 * linearCoef * linearCons - denom * bx - denom * by;
		double num0 = linearCons * linearCons - denom * cx - denom * cy;

		RootInfo rootInfo2 = Polynomial.solveQuadratic(num2, num1, num0);

		// Then the second derivative
		double xPrime2 = 2 * x0 - 4 * x1 + 2 * x2;
		double yPrime2 = 2 * y0 - 4 * y1 + 2 * y2;

		// Candidate bounds on the second derivative of the speed are taken at real roots strictly
		// inside (0,1) and at both endpoints. K is the largest of them.
		Set<Double> values = new HashSet<Double>();
		Stream.concat(rootInfo1.getRoots().stream(), rootInfo2.getRoots().stream()).filter(r -> !r.isComplex())
				.map(r -> r.getDVal()).filter(r -> 0 < r && r < 1).forEach(r -> {
					double xPrime1 = r * (2 * x0 - 4 * x1 + 2 * x2) - 2 * x0 + 2 * x1;
					double yPrime1 = r * (2 * y0 - 4 * y1 + 2 * y2) - 2 * y0 + 2 * y1;
					values.add(speedBound(xPrime1, yPrime1, xPrime2, yPrime2));
				});

		// The endpoint values use B'(0) = 2(P1 - P0) and B'(1) = 2(P2 - P1).
		values.add(speedBound(2 * (x1 - x0), 2 * (y1 - y0), xPrime2, yPrime2));
		values.add(speedBound(2 * (x2 - x1), 2 * (y2 - y1), xPrime2, yPrime2));

		// The step count comes from the largest candidate value. The cast truncates the ceiling to
		// an int.
		double K = ScalarMath.max(values);
		return (int) Math.ceil(Math.sqrt(K / (12 * tolerance)));
	}

	/**
	 * (|B'|^2 |B''|^2 - (B' . B'')^2) / |B'|^3 for the first derivative (xPrime, yPrime) and the
	 * second derivative (xPrime2, yPrime2).
	 */
	private static double speedBound(double xPrime, double yPrime, double xPrime2, double yPrime2) {
		double xPrimeSqYPrimeSq = (xPrime * xPrime + yPrime * yPrime);
		return (xPrimeSqYPrimeSq * (xPrime2 * xPrime2 + yPrime2 * yPrime2) - Math.pow(xPrime * xPrime2 + yPrime * yPrime2, 2))
				/ (Math.sqrt(xPrimeSqYPrimeSq) * xPrimeSqYPrimeSq);
	}

	/**
	 * Gets the length along the curve to a particular point. This is an
	 * approximation, but one that can be achieved to an arbitrary level of
	 * accuracy.
	 * 
	 * @param pt
	 *          the point on the curve to which the length is desired
	 * @return the length to the point specified
	 */
	public double getLengthTo(final double[] pt) {
		int n = getNForLengthApprox(Constants.eps);
		double t = getTAt(pt).get(0);
		return getApproxLengthTo(t, n);
	}

	/**
	 * Computes an approximation of the bezier's arclength to the specified t-val
	 * using the trapezoidal rule with n steps.
	 * 
	 * @param t
	 * @param n
	 * @return length to t
	 */
	public double getApproxLengthTo(final double t, final int n) {
		// delta is t / n, so the n steps always cover [0, t]. t = 1 gives the whole curve.
		List<Double> summands = new ArrayList<Double>(n);
		double delta = t / n;
		double x0 = P0[0];
		double y0 = P0[1];
		double x1 = P1[0];
		double y1 = P1[1];
		double x2 = P2[0];
		double y2 = P2[1];
		double xPrime0 = -2 * x0 + 2 * x1;
		double yPrime0 = -2 * y0 + 2 * y1;
		double gt0 = Math.sqrt(xPrime0 * xPrime0 + yPrime0 * yPrime0);
		for (int i = 1; i <= n; i++) {
			double xPrime1 = i * delta * (2 * x0 - 4 * x1 + 2 * x2) - 2 * x0 + 2 * x1;
			double yPrime1 = i * delta * (2 * y0 - 4 * y1 + 2 * y2) - 2 * y0 + 2 * y1;
			double gt1 = Math.sqrt(xPrime1 * xPrime1 + yPrime1 * yPrime1);
			double term = (gt0 + gt1) * delta / 2.;
			summands.add(term);
			gt0 = gt1;
		}
		return ScalarMath.sum(summands);
	}

	/**
	 * Computes the signed area contribution of the curve from its control
	 * points.
	 */
	public double areaUnderCurve() {
		final double x0 = P0[0];
		final double x1 = P1[0];
		final double x2 = P2[0];
		final double y0 = P0[1];
		final double y1 = P1[1];
		final double y2 = P2[1];
		// This is the closed form of the signed integral along the curve. Reversing the control
		// points (swapping P0 and P2) negates the result.
		return 1. / 6 * ((y1 - y0) * (3 * x0 + 2 * x1 + x2) + (y2 - y1) * (x0 + 2 * x1 + 3 * x2));
	}

	/**
	 * Gets the bounding box corners of the quadratic, using the endpoints and
	 * the extremum of each coordinate inside the curve.
	 * 
	 * @return the four corners of the bounds
	 */
	public List<double[]> getBounds() {
		double[] maxMinX = this.getMaxMin(0);
		double maxX = maxMinX[0];
		double minX = maxMinX[1];
		double[] maxMinY = this.getMaxMin(1);
		double maxY = maxMinY[0];
		double minY = maxMinY[1];
		List<double[]> bounds = new ArrayList<double[]>(4);
		bounds.add(new double[] { minX, minY });
		bounds.add(new double[] { maxX, minY });
		bounds.add(new double[] { maxX, maxY });
		bounds.add(new double[] { minX, maxY });
		return bounds;
	}

	public Rectangle2D.Double getRect() {
		double[] maxMinX = this.getMaxMin(0);
		double maxX = maxMinX[0];
		double minX = maxMinX[1];
		double[] maxMinY = this.getMaxMin(1);
		double maxY = maxMinY[0];
		double minY = maxMinY[1];
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	private double[] getMaxMin(final int i) {
		// B'(t) = 0 where (P0 - 2P1 + P2) t + (P1 - P0) = 0. Only a root strictly inside (0,1) is
		// used, because the endpoint values are always included below.
		RootInfo xInfo = Polynomial.solveLinear(P0[i] - 2 * P1[i] + P2[i], -P0[i] + P1[i]);
		Optional<Double> opRoot = xInfo.getRoots().stream().filter(r -> !r.isComplex()).map(r -> r.getDVal())
				.filter(r -> r > 0).filter(r -> r < 1).findFirst();

		double val0 = P0[i];
		double val1 = P2[i];
		double max = Math.max(val0, val1);
		double min = Math.min(val0, val1);

		if (opRoot.isPresent()) {
			double root = opRoot.get();
			double rootVal = (1 - root) * (1 - root) * P0[i] + 2 * root * (1 - root) * P1[i] + root * root * P2[i];
			max = Math.max(max, rootVal);
			min = Math.min(min, rootVal);
		}
		// The result is ordered { max, min }.
		return new double[] { max, min };
	}

	/**
	 * Gets the tangent (unit) vector at the specified point
	 * 
	 * @param pt
	 *          the specified point
	 * @return the tangent unit vector
	 * @throws ArithmeticException
	 *           if the point is not on the curve
	 */
	public double[] getTangentVectorAt(final double[] pt) throws ArithmeticException {
		List<Double> ts = this.getTAt(pt);
		if (ts.isEmpty()) {
			throw new ArithmeticException("Point is not on curve");
		}
		return getTangentVectorAt(ts.get(0));
	}

	/**
	 * Gets the tangent unit vector at the given parameter.
	 * 
	 * @param t
	 * @return - the tangent vector
	 * @throws ArithmeticException
	 *           if 't' is outside [0,1]
	 */
	public double[] getTangentVectorAt(final double t) throws ArithmeticException {
		if ((0 > t) || (1 < t)) {
			throw new ArithmeticException("Bezier curve is not defined outside the interval [0,1]");
		}
		// B'(t) = 2(1 - t)(P1 - P0) + 2t(P2 - P1), rearranged as t(2P0 - 4P1 + 2P2) - 2P0 + 2P1.
		double x = t * (2 * P0[0] - 4 * P1[0] + 2 * P2[0]) - 2 * P0[0] + 2 * P1[0];
		double y = t * (2 * P0[1] - 4 * P1[1] + 2 * P2[1]) - 2 * P0[1] + 2 * P1[1];
		return VecMath.normalize(new double[] { x, y });
	}

	/**
	 * Gets the normal vector at the given parameter, taken from the (constant)
	 * second derivative of the curve.
	 * 
	 * @param t
	 *          the parameter on the curve at which the normal is specified.
	 * @return a normal vector at the given point
	 * @throws ArithmeticException
	 *           if 't' is outside [0,1]
	 */
	public double[] getNormalVectorAt(final double t) throws ArithmeticException {
		if ((0 > t) || (1 < t)) {
			throw new ArithmeticException("Bezier curve is not defined outside the interval [0,1]");
		}
		// This is the constant second derivative 2(P0 - 2P1 + P2). It is not normalised, and it is
		// the same for every t. t is only range-checked. The vector is zero when P1 is the
		// midpoint of P0 and P2.
		double x = 2 * P0[0] - 4 * P1[0] + 2 * P2[0];
		double y = 2 * P0[1] - 4 * P1[1] + 2 * P2[1];
		return new double[] { x, y };
	}

	/**
	 * Returns a normal vector to the curve at the specified point, using the
	 * first parameter that gives this point.
	 * 
	 * @param pt
	 *          the point to which the normal is specified.
	 * @return a normal vector at the given point
	 */
	public double[] getNormalVectorAt(final double[] pt) throws ArithmeticException {
		// getTAt throws if pt is not on the curve, so get(0) is never reached on an empty list.
		List<Double> ts = this.getTAt(pt);
		return getNormalVectorAt(ts.get(0));
	}

	public boolean equals(final Object o) {
		if (!(o instanceof QuadraticBezier)) {
			return false;
		}
		QuadraticBezier qb = (QuadraticBezier) o;
		// Control points are compared pairwise with Constants.TOLERANCE. A curve and its reverse
		// are not equal.
		return (VecMath.equal2D(this.P0, qb.P0, Constants.TOLERANCE)
				&& VecMath.equal2D(this.P1, qb.P1, Constants.TOLERANCE)
				&& VecMath.equal2D(this.P2, qb.P2, Constants.TOLERANCE));
	}

	public int getDegree() {
		return 2;
	}

	@Override
	public QuadraticBezier copy() {
		return new QuadraticBezier(this);
	}
}
