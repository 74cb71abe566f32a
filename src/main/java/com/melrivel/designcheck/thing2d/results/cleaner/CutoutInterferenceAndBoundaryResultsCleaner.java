/*
 * Drops boundary-check results on cutout paths when the same shape is also a subject of an
 * interference result on a cutout path. The original results are scanned while a separate copy is
 * edited, and at the end the copy's list replaces the original's.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.CutoutType;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class CutoutInterferenceAndBoundaryResultsCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		// Create temp list to manipulate while iterating over original results
		ArrayList<DesignCheckResult> interferenceResults = new ArrayList<>();
		// Removals go to this copy so the loop below never changes the list it iterates.
		DesignCheckResults cleandResults = new DesignCheckResults();
		cleandResults.addResults(results);

		// Create list of interferenceResults for cutout paths
		interferenceResults.addAll(
				results.getResults().stream()
				.filter(r -> r instanceof Thing2DDesignCheckResult)
				.map(r -> (Thing2DDesignCheckResult)r)
				.filter(r -> r instanceof InterferenceCheckerResult)
				.filter(r -> ((Thing2D)r.getFirstErrorSubject()).getType() instanceof CutoutType)
				.collect(Collectors.toList()));
					
		// Compare boundary result with interference results. Where a shape matches in both, remove the boundary
		for(DesignCheckResult boundaryResult : results.getResults()) {
			if(boundaryResult instanceof BoundaryCheckerResult 
					&& ((Thing2D)boundaryResult.getFirstErrorSubject()).getType() instanceof CutoutType) {
				for(DesignCheckResult interferenceResult : interferenceResults) {
					for(Thing thing : interferenceResult.getErrorSubjects()) {
						// Shapes are matched by identity, so only the very same Thing2D object
						// counts, and a boundary result may be removed more than once without
						// harm.
						if(thing instanceof Thing2D && thing == boundaryResult.getFirstErrorSubject()) {
							cleandResults.removeResult(boundaryResult);
						}
					}
				}
			}
		}
		results.setResults(cleandResults.getResults());
	}

}
