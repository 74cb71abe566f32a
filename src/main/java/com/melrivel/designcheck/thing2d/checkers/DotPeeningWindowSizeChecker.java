/*
 * Reports each dot peening item whose local boundary rectangle is wider than 1.875 or taller than
 * 1.000. Each axis is checked separately through its remaining margin, with Constants.eps as the
 * tolerance.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DotPeeningWindowSizeCheckerResult;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;

public class DotPeeningWindowSizeChecker extends Thing2DChecker {

	private static final double maxWindowSizeX = 1.875;
	private static final double maxWindowSizeY = 1.000;


	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {

		if (thing2DToCheck instanceof DotPeeningThing2D) {
			DotPeeningThing2D dotPeeningThing2D = (DotPeeningThing2D) thing2DToCheck;
			checkPrintableArea(dotPeeningThing2D, designCheckInfo);
		}
	}



	private void checkPrintableArea(DotPeeningThing2D dotPeeningThing2D, DesignCheckResults designCheckInfo) {

		Rectangle2D.Double rect = dotPeeningThing2D.getLocalBoundaryComponent().getRect();
		double rectWidth = rect.width;
		double rectHeight = rect.height;
		// Margins are limit minus size, and a negative margin on either axis means the item is
		// over the window; for example, a width of 2.0 gives diffX of -0.125.
		double diffX = maxWindowSizeX - rectWidth;
		double diffY = maxWindowSizeY - rectHeight;
		if (ScalarMath.lessThan(diffX, 0, Constants.eps) || ScalarMath.lessThan(diffY, 0, Constants.eps)) {
			DotPeeningWindowSizeCheckerResult result = new DotPeeningWindowSizeCheckerResult();
			result.addErrorSubject(dotPeeningThing2D);
			designCheckInfo.addResult(result);
		}
	}
}
