/*
 * An n-dimensional point backed by a double array, used as a hash-map key by the interpolator.
 * Equality and the hash code follow the element values, so a point must not be changed while it is
 * a key. The copy constructor and copy() clone the array. The array constructor and setPoint keep
 * the caller's array, so both objects see later changes to it.
 */
package com.melrivel.POS3000.interpolators;

import java.util.Arrays;

public class PointND {
	private double[] point;

	public double[] getPoint() {
		return point;
	}
	
	public double getValAtDimension(int dim) {
		return point[dim]; 
	}
	
	public void setValAtDimension(double val, int dim) {
		point[dim] = val;
	}

	public void setPoint(double[] point) {
		this.point = point;
	}

	public PointND() {
		;
	}
	
	public PointND(double[] point) {
		this.point = point;
	}
	
	public PointND(PointND oldPoint) {
		// This is a deep copy, so setValAtDimension on the copy leaves the original unchanged.
		point = Arrays.copyOf(oldPoint.point, oldPoint.point.length);
	}

	public PointND copy() {
		return new PointND(this);
	}
	
	/**
	 * Returns a new point holding length values taken from startIndex onward. A length of 0 gives
	 * the empty point.
	 */
	public PointND subCopy(int startIndex, int length) {
		double[] newPoint = new double[length];
		if (length != 0)
			System.arraycopy(point, startIndex, newPoint, 0, length);
		return new PointND(newPoint);
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof PointND) {
			PointND nd = (PointND) obj;
			if (nd.point.length != point.length)
				return false;
			for (int i = 0; i < point.length; i++) {
				if (point[i] != nd.point[i])
					return false;
			}
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return Arrays.hashCode(point);
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		// A null or empty array prints as "()".
		if (point != null && point.length > 0) {
			for (double d : point) {
				sb.append(Double.toString(d));
				sb.append(", ");
			}
			// Replaces the trailing ", " with ")", so the values 1.0 and 2.0 print as "(1.0,
			// 2.0)".
			sb.replace(sb.lastIndexOf(", "), sb.lastIndexOf(", ")+2, ")");
		}
		else
			sb.append(")");
		return sb.toString();
	}

	public int size() {
		return point.length;
	}
}
