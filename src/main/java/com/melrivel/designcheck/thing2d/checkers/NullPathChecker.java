/*
 * Reports a design-check error only when the thing passed in is null; any non-null thing returns
 * at once and adds nothing. The result carries a fixed message, the ERROR type, and the null
 * reference itself as its subject.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.NullPathCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class NullPathChecker extends Thing2DChecker {
	public NullPathChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if(thing2DToCheck != null)
			return;
		
		NullPathCheckerResult nullPathCheckerResult = new NullPathCheckerResult();
		nullPathCheckerResult.setErrorMessage("Object was null");
		nullPathCheckerResult.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
		nullPathCheckerResult.addErrorSubject(thing2DToCheck);
		designCheckResults.addResult(nullPathCheckerResult);
	}
}
