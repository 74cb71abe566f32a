/*
 * Reports a bend line on a face flats root when it intersects the boundary and containsAnEndPt
 * also holds, adding one result with the line as its subject.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineIntersectingBoundaryOneEdgeChecker extends AbstractFaceBendLineChecker {
	public FaceBendLineIntersectingBoundaryOneEdgeChecker(FaceFlats rootThing2D) {
		super(rootThing2D);
	}
	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (this.rootThing2D instanceof FaceFlats && thing2DToCheck instanceof BendLine) {
			BendLineIntersectingBoundaryOneEdgeCheckerResult result = new BendLineIntersectingBoundaryOneEdgeCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			// Both tests are inherited. A line that crosses the boundary but fails containsAnEndPt
			// is not reported by this check.
			if (this.intersectsBoundary(bendLineToCheck) && this.containsAnEndPt(bendLineToCheck)) {
				result.addErrorSubject(bendLineToCheck);
				designCheckInfo.addResult(result);
			}
		}
	}
}
