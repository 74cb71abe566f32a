/*
 * Multilinear interpolation inside an axis-aligned box in n dimensions. Each entry of gridKeys
 * holds the two bounds of one dimension, in its x and y. gridValues maps each corner of the box to
 * a known value, so n dimensions need 2^n corners. The interpolate method collapses the leading
 * dimension in each pass: it pairs corners that differ only in their first coordinate,
 * interpolates linearly along it, and drops that coordinate. This repeats until only the empty
 * point is left.
 */
package com.melrivel.POS3000.interpolators;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NDGridInterpolator {

	private Point2D[] gridKeys;

	public Point2D[] getGridKeys() {
		return gridKeys;
	}

	public void setGridKeys(Point2D[] gridKeys) {
		this.gridKeys = gridKeys;
	}

	public Map<PointND, Double> getGridValues() {
		return gridValues;
	}

	public void addGridValues(PointND location, Double value) {
		gridValues.put(location, value);
	}

	public void setGridValues(Map<PointND, Double> gridValues) {
		this.gridValues = gridValues;
	}

	private Map<PointND, Double> gridValues = new HashMap<PointND, Double>();

	public Double interpolate(PointND pointToEstimate) throws WrongDimensionException {
		if (pointToEstimate == null)
			throw new WrongDimensionException("point to estimate is null");
		if (gridKeys == null)
			throw new WrongDimensionException("gridKeys is null");
		if (gridValues == null)
			throw new WrongDimensionException("gridValues are null");
		// For example, two gridKeys require exactly four corner values.
		if (gridValues.size() != Math.pow(2.0, gridKeys.length))
			throw new WrongDimensionException(
					"Grid not defined correctly. Should be 2^gridKEys number of gridValues.  NumGridKeys: "
							+ gridKeys.length + " NumGridValues: " + gridValues.size());
		if (pointToEstimate.size() != gridKeys.length)
			throw new WrongDimensionException("Point to Estimate is " + pointToEstimate.size()
					+ " coordinates long but gridKeys is " + gridKeys.length + " coordinates long");

		// The passes work on a copy, so the caller's gridValues map is never changed.
		Map<PointND, Double> workingGridValues = new HashMap<PointND, Double>();
		workingGridValues.putAll(gridValues);
		for (int idx = 0; idx < gridKeys.length; idx++) {
			Map<PointND, Double> tmpGridValues = new HashMap<PointND, Double>();
			Point2D p = gridKeys[idx];
			Double x = pointToEstimate.getValAtDimension(idx);
			List<PointND> corners = new ArrayList<PointND>();
			for (PointND corner : workingGridValues.keySet()) {
				corners.add(corner);
			}
			// Each step takes two corners, so every pass halves the map, for example from 4
			// corners to 2 and then to 1.
			for (int index = workingGridValues.size(); index > 0; index -= 2) {
				// remove 2 corners
				PointND corner = corners.remove(0);
				PointND otherCorner = corner.copy();
				double x0 = corner.getValAtDimension(0);
				// The partner corner takes whichever bound of this dimension the current corner
				// does not already have.
				double x1 = p.getX();
				if (p.getX() == x0)
					x1 = p.getY();
				otherCorner.setValAtDimension(x1, 0);
				// The partner is removed by equals, so it is matched by its coordinate values.
				corners.remove(otherCorner);

				// now compute and add the new value to the temp grid values
				double y0 = workingGridValues.get(corner);
				double y1 = workingGridValues.get(otherCorner);
				// Straight-line interpolation. With x0=0, x1=10, y0=2, y1=6 and x=5, y is 4.
				// Swapping the two corners gives the same y, so the HashMap's iteration order does
				// not matter.
				double y = y0 + ((y1 - y0) / (x1 - x0)) * (x - x0);
				// The first coordinate is dropped, so the two paired corners merge into one key
				// for the next pass.
				PointND newCorner = corner.subCopy(1, corner.size() - 1);
				tmpGridValues.put(newCorner, y);
			}
			workingGridValues = tmpGridValues;
		}
		// at the very end we should have a single value to return
		return workingGridValues.get(new PointND(new double[0]));
	}
}
