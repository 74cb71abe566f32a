/*
 * Reports PathObject instances that say they are empty, adding one EmptyPathCheckerResult for
 * each. Templates are skipped unless checkTemplateObjects is set.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

public class EmptyPathChecker extends Thing2DChecker{

	public EmptyPathChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if(checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate()){
			// Other Thing2D kinds are ignored here, even when they are empty.
			if(thing2DToCheck instanceof PathObject){
				if(thing2DToCheck.isEmpty()){
					EmptyPathCheckerResult emptyPathCheckerResult = new EmptyPathCheckerResult();
					emptyPathCheckerResult.addErrorSubject(thing2DToCheck);
					designCheckResults.addResult(emptyPathCheckerResult);
				}
			}
		}
	}
}
