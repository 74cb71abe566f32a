/*
 * Holds a set of 2D design-check results, loaded one by one through the inherited addResult and
 * read back filtered to Thing2DDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResults;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class Thing2DDesignCheckResults extends DesignCheckResults {
	
	public Thing2DDesignCheckResults() {
		
	}
	
	public Thing2DDesignCheckResults(List<Thing2DDesignCheckResult> errors) {
		initErrors(errors);
	}
	
	
	private void initErrors(List<Thing2DDesignCheckResult> errors) {
		//add each of the errors to the results
		errors.forEach(e -> addResult(e));
	}
	
	@Override
	public LinkedHashSet<Thing2DDesignCheckResult> getResults() {
		// Builds a new set on each call and skips entries of other result types; the order follows
		// the inherited results collection.
		LinkedHashSet<Thing2DDesignCheckResult> typedResults = results.stream()
				.filter(e -> (e instanceof Thing2DDesignCheckResult))
				.map(e -> (Thing2DDesignCheckResult) e)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		
		return typedResults;
	}
	

	
}
