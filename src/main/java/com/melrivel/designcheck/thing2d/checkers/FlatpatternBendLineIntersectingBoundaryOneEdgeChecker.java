/*
 * Reports a bend line on a flat pattern root when it intersects the boundary and containsAnEndPt
 * holds, recording one result with the line as its subject.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineIntersectingBoundaryOneEdgeChecker extends FlatpatternBendLineChecker {
	public FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(Thing2D flatpatternThing2D) {
		super(flatpatternThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		// No template filter is applied here, so template bend lines are checked whatever
		// checkTemplateObjects says.
		if (this.rootThing2D instanceof FlatpatternThing2D && thing2DToCheck instanceof BendLine) {
			BendLineIntersectingBoundaryOneEdgeCheckerResult result = new BendLineIntersectingBoundaryOneEdgeCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			if (this.intersectsBoundary(bendLineToCheck) && this.containsAnEndPt(bendLineToCheck)) {
				result.addErrorSubject(bendLineToCheck);
				designCheckInfo.addResult(result);
			}
		}
	}
}
