/*
 * Flags tin-plated parts whose bounding box is too large, with one set of limits for flat parts
 * and another for bent parts. checkThing3D passes only Part instances to checkThisPart.
 * checkThisPart wraps the single result of getGrainedFinishConstraintError in a new collection and
 * merges it into the caller's. That method returns null for parts that are not tin plated, and
 * otherwise picks the flat or bent check by isFlat. Each size check reads the boundary component's
 * 3D bounds, sorts the widths, and tests each rank against its own limit.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TinPlatedBentDimensionalResult;
import com.melrivel.designcheck.thing3d.results.TinPlatedFlatDimensionalResult;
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

public class TinPlatingDimensionalChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if(thing3DToCheck instanceof Part) {
			Part part = (Part)thing3DToCheck;
			designCheckInfo.addResults(checkThisPart(part));
		}
	}

	private DesignCheckResults checkThisPart(Part part) {
		DesignCheckResults designCheckResults = new DesignCheckResults();
		designCheckResults.addResult(getGrainedFinishConstraintError(part));
		
		return designCheckResults;
	}

	/**
	 * A null return means no finding, both here and when a part passes its size check, and it is
	 * passed to addResult unchanged.
	 */
	private DesignCheckResult getGrainedFinishConstraintError(Part p) {
		if(ThingInterrogator.isTinPlated(p)) {
			if(p.isFlat()) {
				return getFlatMaxMinError(p);
			} else {
				return getBentMaxMinError(p);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Bent parts are judged on all three widths ranked by size, so the part's orientation does not
	 * matter. The reads below take index 0 as the smallest. For bounds of 20 x 5 x 12 the order is
	 * 5, 12, 20, and the longest, 20, exceeds 18, so the part is flagged.
	 */
	private static DesignCheckResult getBentMaxMinError(Part part) {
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

			Collections.sort(sortList, new SortByScalarMagnitude());

			double smallest = sortList.get(0).doubleValue();
			double middle = sortList.get(1).doubleValue();
			double longest = sortList.get(2).doubleValue();

			// Any one rank over its limit is enough to flag the part. A part of 10 x 15 x 17 stays
			// under 11, 16 and 18 in turn, so it passes.
			if(ScalarMath.greaterThan(smallest, 11) || 
					ScalarMath.greaterThan(middle, 16) ||
					ScalarMath.greaterThan(longest, 18) ) {
				TinPlatedBentDimensionalResult bentResult = new TinPlatedBentDimensionalResult();
				bentResult.addErrorSubject(part);
				return bentResult;
			}
		}

		return null;
	}
	
	/**
	 * Flat parts use only the X and Y widths, and the Z width is ignored. For example, widths of
	 * 19 and 12 sort to 12 and 19; these are within 18 and 20, so no result is returned.
	 */
	private static DesignCheckResult getFlatMaxMinError(Part part) {
		// A part with no boundary component is never flagged by either size check.
		if(part.getBoundaryComponent().isPresent()) {
			BoundaryComponent3D boundaryComponent3D = part.getBoundaryComponent().get();
			Bounds3D bounds3d = boundaryComponent3D.get3DBounds(new SolidsToNotDraw());

			Double x = bounds3d.getXWidth(); 
			Double y = bounds3d.getYWidth(); 
			
			List<Double> sortList = new ArrayList<Double>();
			sortList.add(x);
			sortList.add(y);
			
			Collections.sort(sortList, new SortByScalarMagnitude());

			double smallest = sortList.get(0).doubleValue();
			double longest = sortList.get(1).doubleValue();

			if(ScalarMath.greaterThan(smallest, 18) || 
					ScalarMath.greaterThan(longest, 20) ) {
				TinPlatedFlatDimensionalResult flatResult = new TinPlatedFlatDimensionalResult();
				flatResult.addErrorSubject(part);
				return flatResult;
			}
		}

		return null;
	}
}
