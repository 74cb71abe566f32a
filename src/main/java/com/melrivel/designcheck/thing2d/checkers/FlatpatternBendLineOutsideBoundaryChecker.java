/*
 * Reports a bend line on a flat pattern root that passes the inherited outsideBoundary test,
 * attaching an error message that names the line.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineOutsideBoundaryChecker extends FlatpatternBendLineChecker {
	public FlatpatternBendLineOutsideBoundaryChecker(Thing2D flatpatternThing2D) {
		super(flatpatternThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (this.rootThing2D instanceof FlatpatternThing2D && thing2DToCheck instanceof BendLine) {
			BendLineOutsideBoundaryCheckerResult result = new BendLineOutsideBoundaryCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			if (this.outsideBoundary(bendLineToCheck)) {
				// The message is built from the bend line's toString. The face version of this
				// check sets no message at all.
				result.setErrorMessage("BendLine " + bendLineToCheck + " lies completely outside the flatpatterns boundary");
				result.addErrorSubject(bendLineToCheck);
				designCheckResults.addResult(result);
			}
		}
	}
}
