/*
 * Reports 2D things that qualify for the empty-area check and whose local geometry finds an empty
 * area under the inherited drawOptions. Templates are skipped unless checkTemplateObjects is set.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class EmptyAreaChecker extends Thing2DChecker{

	public EmptyAreaChecker() {
		// No root is needed, because each thing is judged on its own geometry.
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if(checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate()){
			if(thing2DToCheck.isValidForEmptyAreaCheck()){
				if(thing2DToCheck.getLocalGeometryComponent().hasEmptyArea(drawOptions)){
					EmptyAreaCheckerResult emptyAreaCheckerResult = new EmptyAreaCheckerResult();
					emptyAreaCheckerResult.addErrorSubject(thing2DToCheck);
					designCheckResults.addResult(emptyAreaCheckerResult);
				}
			}
		}
	}
}
