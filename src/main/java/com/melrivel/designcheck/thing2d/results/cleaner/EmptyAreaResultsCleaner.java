package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;

/**
 * Causes DesignCheckResults object to remove all results that are instances of EmptyAreaCheckerResult
 */
public class EmptyAreaResultsCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		// Removes all EmptyAreaCheckerResults of every path type, not only cutouts.
		results.removeIf(EmptyAreaCheckerResult.class::isInstance);
	}

}
