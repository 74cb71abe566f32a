/*
 * Adds one result for each placeholder thing it is given; other things are skipped. It searches
 * the existing 2D things under the root for a PlaceholderFootprint whose parent is the
 * placeholder, and names that footprint as the error subject. When no such footprint exists, it
 * logs an error with the thing's class and ID and names the placeholder itself instead.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.PlaceholdersNotFoundCheckerResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Optional;

public class PlaceholdersNotFoundChecker extends Thing2DChecker {

	public PlaceholdersNotFoundChecker(Thing2D rootThing2D) {
		super(rootThing2D);
	}
	
	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if(!thing2DToCheck.isPlaceholder())
			return;
		
		PlaceholdersNotFoundCheckerResult result = new PlaceholdersNotFoundCheckerResult();
		
		Optional<PlaceholderFootprint> placeholderOp = getPlaceholderFootprintFor(thing2DToCheck);
		if(placeholderOp.isPresent())
			result.addErrorSubject(placeholderOp.get());
		else {
			Logger.getInstance().addEntry(
					"error",
					"No placeholder footprint found for "
							+ thing2DToCheck.getClass().getSimpleName() + ": "
							+ thing2DToCheck.getID());
			result.addErrorSubject(thing2DToCheck);
		}
		designCheckResults.addResult(result);
	}

	/**
	 * Scans the root's 2D things in stream order and returns the first footprint parented by the
	 * given thing, or empty if there is none; the root given to the constructor must be non-null
	 * for this to run.
	 */
	private Optional<PlaceholderFootprint> getPlaceholderFootprintFor(Thing2D thing2DToCheck) {
		return rootThing2D.streamExistingIn2D()
				.filter(child -> child instanceof PlaceholderFootprint)
				.map(child -> (PlaceholderFootprint)child)
				.filter(placeholderFootprint -> placeholderFootprint.hasParentThing(thing2DToCheck))
				.findFirst();
	}
}
