/*
 * Flags each dot peening item whose text height is below .075 or above .474, comparing through
 * ScalarMath with Constants.eps as the tolerance. This checker applies no template filter.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DotPeeningTextHeightCheckerResult;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.utils.Constants;

public class DotPeeningTextHeightChecker extends Thing2DChecker {
	private static final double maxTextHeight = .474;
	private static final double minTextHeight = .075;

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {

		if (thing2DToCheck instanceof DotPeeningThing2D) {
			DotPeeningThing2D dotPeeningThing2D = (DotPeeningThing2D) thing2DToCheck;
			checkTextHeight(dotPeeningThing2D, designCheckInfo);
		}
	}



	private void checkTextHeight(DotPeeningThing2D dotPeeningThing2D, DesignCheckResults designCheckInfo) {

		double dotPeeningTextHeight = dotPeeningThing2D.getTextHeight();

		// Either bound alone triggers a result, and each offending item gets one result naming it.
		if (ScalarMath.lessThan(dotPeeningTextHeight, minTextHeight, Constants.eps) ||
					ScalarMath.greaterThan(dotPeeningTextHeight, maxTextHeight, Constants.eps)) {
			DotPeeningTextHeightCheckerResult result = new DotPeeningTextHeightCheckerResult();
			result.addErrorSubject(dotPeeningThing2D);
			designCheckInfo.addResult(result);
		}
	}
}
