/*
 * Reports each 2D thing that implements ISVGThing and says it is corrupted, as a warning rather
 * than an error. The result holds the SVG view for its own use and the same object, cast to Thing,
 * as its error subject.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.CorruptedSVGThing2DResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.svg.ISVGThing;

public class CorruptedSVGThing2DChecker extends Thing2DChecker{
	public CorruptedSVGThing2DChecker(Thing2D rootThing2D) {
		super(rootThing2D);
	}



	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults results) {
		if(thing2DToCheck instanceof ISVGThing){
			ISVGThing svgThing2D = (ISVGThing) thing2DToCheck;

			if(svgThing2D.isCorrupted()){
				CorruptedSVGThing2DResult result = new CorruptedSVGThing2DResult();
				result.setBadSvgThing2D(svgThing2D);
				result.addErrorSubject((Thing) svgThing2D);
				// The severity is set explicitly to WARNING.
				result.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING);

				results.addResult(result);
			}
		}
	}



}
