/*
 * Flags parts with a tumbler finish whose bounding box is too large or too small. checkThing3D
 * forwards only Part instances. checkThisPart wraps the single result in a new collection.
 * getTumblerConstraintError returns null unless hasTumblerFinish is true. The size test reads the
 * boundary component's 3D bounds, and a part with no boundary component passes.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TumblerDimensionalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.utils.sort.SortByScalarMagnitude;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TumblerDimensionalChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if(thing3DToCheck instanceof Part) {
			Part part = (Part)thing3DToCheck;
			designCheckInfo.addResults(checkThisPart(part));
		}
	}

	private DesignCheckResults checkThisPart(Part part) {
		DesignCheckResults designCheckResults = new DesignCheckResults();
		designCheckResults.addResult(getTumblerConstraintError(part));
		
		return designCheckResults;
	}

	private DesignCheckResult getTumblerConstraintError(Part p) {
		if(ThingInterrogator.hasTumblerFinish(p)) {
			return getTumblerMaxMinError(p);
		} else {
			return null;
		}
	}
	
	private static DesignCheckResult getTumblerMaxMinError(Part part) {
		if(part.getBoundaryComponent().isPresent()) {
			BoundaryComponent3D boundaryComponent3D = part.getBoundaryComponent().get();
			Bounds3D bounds3d = boundaryComponent3D.get3DBounds(new SolidsToNotDraw());

			Double x = bounds3d.getXWidth(); 
			Double y= bounds3d.getYWidth(); 
			Double z = bounds3d.getZWidth(); 

			List<Double> sortList = new ArrayList<Double>();
			sortList.add(x);
			sortList.add(y);
			sortList.add(z);

			// Sorting serves only to find the longest width, which is read from the last index.
			Collections.sort(sortList, new SortByScalarMagnitude());

			double longest = sortList.get(2).doubleValue();

			// The oversize test runs first. Bounds of 12 x 3 x 2 fail because 12 exceeds 10, and
			// the undersize test is then skipped.
			if(ScalarMath.greaterThan(longest, 10)) {
				TumblerDimensionalResult tumblerDimResult = new TumblerDimensionalResult();
				tumblerDimResult.addErrorSubject(part);
				return tumblerDimResult;
			} else if (ScalarMath.lessThan(x.doubleValue(), 1) && ScalarMath.lessThan(y.doubleValue(), 1) && ScalarMath.lessThan(z.doubleValue(), 1)) {
				TumblerDimensionalResult tumblerDimResult = new TumblerDimensionalResult();
				tumblerDimResult.addErrorSubject(part);
				return tumblerDimResult;
			}
		}

		return null;
	}
}
