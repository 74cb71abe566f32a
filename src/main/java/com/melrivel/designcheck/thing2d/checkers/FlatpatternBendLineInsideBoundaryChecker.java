/*
 * Flat pattern counterpart of the face inside-boundary check. A bend line inside the boundary is
 * reported unless both its start and end points lie on the profile or a cutout. The profile tests
 * come from FlatpatternBendLineChecker and the other tests from further up the hierarchy.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineInsideBoundaryChecker extends FlatpatternBendLineChecker {
	public FlatpatternBendLineInsideBoundaryChecker(Thing2D flatpatternThing2D) {
		super(flatpatternThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		// Template things are skipped unless checkTemplateObjects is set. Of the three flat
		// pattern bend-line checks shown, this is the only one that reads that flag.
		if ((checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate())
				&& this.rootThing2D instanceof FlatpatternThing2D && thing2DToCheck instanceof BendLine) {
			BendLineInsideBoundaryCheckerResult result = new BendLineInsideBoundaryCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			if (this.insideBoundary(bendLineToCheck)) {
				// Example: an end on a cutout edge with the start in open sheet reaches the inner
				// test and is reported. With both ends on edges, nothing is reported.
				if (this.onProfileBoundaryAtEndPoint(bendLineToCheck) || this.onCutoutBoundaryAtEndPoint(bendLineToCheck)) {
					if (!this.onProfileBoundaryAtStartPoint(bendLineToCheck) && !this.onCutoutBoundaryAtStartPoint(bendLineToCheck)) {
						result.addErrorSubject(bendLineToCheck);
						designCheckResults.addResult(result);
					}
				} else {
					result.addErrorSubject(bendLineToCheck);
					designCheckResults.addResult(result);
				}
			}
		}
	}
}
