/*
 * Flags the part that owns a pocket when the part's flattened footprint is too large for the
 * router. checkThing2D finds the pocket's parent part and calls checkDimensions. That method
 * measures the flat X and Y widths through getMaxXYWidth and compares them with the router limits.
 * addResult reports the same measured widths next to those limits.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.Optional;

public class RouterableDimension2DChecker extends Routerable2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (!ThingInterrogator.isPocket(thing2DToCheck))
			return;

		PathObject pocket = (PathObject) thing2DToCheck;

		Optional<Part> parentPart = pocket.getParentPart();
		// A pocket with no parent part produces no result; each call for a pocket in an oversized
		// part adds another result naming that part.
		if (parentPart.isPresent() && checkDimensions(parentPart.get()))
			addResult(parentPart.get(), designCheckInfo);
	}

	public static boolean checkDimensions(Part part) {
		if (null == part)
			return false;

		return part.getBoundaryComponent()
				.map(boundary -> {
					double[] maxXYDim = getMaxXYWidth(boundary);
					// The shorter side is tested against the small limit and the longer side
					// against the large one, so the part's orientation does not matter. A part
					// with no boundary component passes.
					return maxXYDim[0] > Constants.RouterMaxSmallDimensionForPart
							|| maxXYDim[1] > Constants.RouterMaxLargeDimensionForPart;
				}).orElse(false);
	}

	public static void addResult(Thing3D thing3d, DesignCheckResults designCheckInfo) {
		DesignCheckResult result = new DesignCheckResult();
		result.addErrorSubject(thing3d);

		double[] actualBounds = thing3d.getBoundaryComponent()
				.map(boundary -> getMaxXYWidth(boundary))
				.orElse(new double[] { 0, 0 });

		result.setErrorMessage("The flattened bounds of your part are (" + actualBounds[0] + ", " + actualBounds[1]
				+ "), which exceeds our maximum router dimensions of (" + Constants.RouterMaxSmallDimensionForPart
				+ ", " + Constants.RouterMaxLargeDimensionForPart + "). Please adjust the size of your part to proceed.");
		designCheckInfo.addResult(result);
	}

	private static double[] getMaxXYWidth(BoundaryComponent3D boundary) {
		Bounds3D bounds = boundary.getFlat3DBounds(new SolidsToNotDraw());
		double w = bounds.getXWidth();
		double h = bounds.getYWidth();
		// Orders the pair so the shorter width comes first: flat bounds of 30 by 10 give {10, 30},
		// and 10 by 30 give the same.
		if (w > h) {
			double swapper = w;
			w = h;
			h = swapper;
		}
		return new double[] { w, h };
	}

}
