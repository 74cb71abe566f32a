/*
 * Strips every EmptyPathCheckerResult, subclasses included, from the results in place.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;

public class EmptyPathResultsCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		results.removeIf(EmptyPathCheckerResult.class::isInstance);
	}

}
