/*
 * Acts as a point with no data: every coordinate and distance reads zero, setArray is ignored, and
 * the point never equals any other point.
 */
package com.melrivel.cad.model;

public class CadEmptyPnt implements CadPnt {

	@Override
	public void setArray(double[] array) {
	}

	
	@Override
	public double[] getArray() {
		// Allocates a fresh zeroed array on each call, so a caller that changes it affects nothing
		// else.
		return new double[3];
	}
	
	
	@Override
	public double distance(CadPnt other) {
		return 0;
	}


	@Override
	public double distance(double[] point) {
		return 0;
	}


	@Override
	public double X() {
		return 0;
	}


	@Override
	public double Y() {
		return 0;
	}


	@Override
	public double Z() {
		return 0;
	}


	@Override
	public boolean eq(CadPnt other, double tol) {
		// Returns false even against another empty point, so equality tests with any tolerance
		// never match.
		return false;
	}


	@Override
	public CadPnt subtract(CadPnt pnt) {
		return new CadEmptyPnt();
	}

}
