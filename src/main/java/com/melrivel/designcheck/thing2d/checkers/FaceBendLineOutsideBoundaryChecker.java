/*
 * Reports a bend line on a face flats root when the inherited outsideBoundary test holds, adding
 * one result for each such line.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineOutsideBoundaryChecker extends AbstractFaceBendLineChecker {
	public FaceBendLineOutsideBoundaryChecker(FaceFlats rootThing2D) {
		super(rootThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		// Things that are not bend lines, and roots that are not face flats, are skipped silently.
		// The result is built first but is recorded only when the test fails.
		if (rootThing2D instanceof FaceFlats && thing2DToCheck instanceof BendLine) {
			BendLineOutsideBoundaryCheckerResult result = new BendLineOutsideBoundaryCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			if (this.outsideBoundary(bendLineToCheck)) {
				result.addErrorSubject(bendLineToCheck);
				designCheckResults.addResult(result);
			}
		}
	}
}
