/*
 * Removes later results that report the same error on the same subject as an earlier result, so
 * the earlier one is kept. Pairs are compared in an ordered snapshot, and matches are removed from
 * the original results by identity.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.collections.ListHelpers;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class DuplicateResultsCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		// The LinkedHashSet keeps the original order and collapses entries equal under equals, but
		// only in the snapshot.
		LinkedHashSet<DesignCheckResult> resultSet = results.getResults().stream()
				.map(result -> result)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		DesignCheckResults tempResults = new DesignCheckResults(resultSet);
		List<? extends DesignCheckResult> resultList = ListHelpers.asArrayList(tempResults.getResults());
		int numResults = tempResults.getResults().size();
		
		for(int i = 0; i < numResults; i++) {
			DesignCheckResult result = resultList.get(i);
			
			// Only later entries are checked, so for a matching pair at i < j the one at j is
			// removed.
			for(int j = i + 1; j < numResults; j++) {
				DesignCheckResult tempResult = resultList.get(j);
				// check for results that have the same error and the same subject
				if(tempResult.sameErrorSameSubject(result)) {
					// remove duplicate from original list
					results.removeIf(r -> r == tempResult);
				}
			}
		}
	}

}
