package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Remove minimum cutout thickness results for cutouts that also have an empty area or empty path result
 */
public class EmptyAreaAndPathResultsCleaner extends AbstractResultsCleaner {

	/**
	 * Both filters cast the first error subject to Thing2D, so every MinimumCutoutThickness,
	 * EmptyArea and EmptyPath result must have a Thing2D as its first subject.
	 */
	@Override
	public void cleanResults(DesignCheckResults results) {
		// The removals go into this copy so the lists below can be filtered from the unchanged
		// original.
		DesignCheckResults cleanedResults = new DesignCheckResults();
		cleanedResults.addResults(results);
		
		List<DesignCheckResult> minimumCutoutResults = results.getResults().stream()
				.filter(r -> r instanceof MinimumCutoutThicknessResult)
				.filter(r -> ((Thing2D)r.getFirstErrorSubject()).getType() == PathType.CUTOUT)
				.collect(Collectors.toList());
		
		List<DesignCheckResult> emptyCheckerResults = results.getResults().stream()
				.filter(r -> ((r instanceof EmptyAreaCheckerResult) || (r instanceof EmptyPathCheckerResult)))
				.filter(r -> ((Thing2D)r.getFirstErrorSubject()).getType() == PathType.CUTOUT)
				.collect(Collectors.toList());
		
		emptyCheckerResults.forEach(result -> checkAndRemoveMatchingResults(minimumCutoutResults, result, cleanedResults));
		
		results.setResults(cleanedResults.getResults());
	}

	/**
	 * Removes every minimum thickness result on the same cutout as emptyResult. Several empty
	 * results on one cutout may remove the same result again.
	 */
	private void checkAndRemoveMatchingResults(List<DesignCheckResult> minimumCutoutResults, 
			DesignCheckResult emptyResult, DesignCheckResults cleanedResults) {

		minimumCutoutResults
			.stream()
			.filter(minimumResult -> matchingErrorSubjects(minimumResult, emptyResult))
			.forEachOrdered(minimumResult -> cleanedResults.removeResult(minimumResult));
		}
	
	/**
	 * Compare errorSubjects for two results for matching subjects. If the first error subject
	 * matches from both then they match. 
	 * @param result1
	 * @param result2
	 * @return boolean true if the first error subject matches on both results
	 */
	private static boolean matchingErrorSubjects(DesignCheckResult result1, DesignCheckResult result2) {
		// This is identity comparison, not equals, so only the same subject instance counts as a
		// match.
		return (result1.getFirstErrorSubject() == result2.getFirstErrorSubject());
	}

}
