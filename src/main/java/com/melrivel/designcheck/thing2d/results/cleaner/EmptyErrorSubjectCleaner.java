package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;

/**
 * Remove all results that do not have any error subjects
 */
public class EmptyErrorSubjectCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		// Runs first in the full pipelines so that later cleaners can assume each result has at
		// least one subject.
		results.removeIf(result -> !result.hasErrorSubjects());
	}

}
