package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicResult;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicsInGroupResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Rework the list of DesignCheckResults so that any results related to shapes within a group are combined.
 * Change the errorSubjects to the group that the things are members of.
 */
public class ChildrenInGroupCleaner extends AbstractResultsCleaner {

	@Override
	public void cleanResults(DesignCheckResults results) {
		// Results that touch no group keep their place at the front; merged group results are
		// appended after them, so the order of the whole list changes.
		List<DesignCheckResult> newResults = new ArrayList<>();
		List<DesignCheckResult> resultsFromGroups = new ArrayList<>();
		
		// Set all results that come from items in groups into a separate list
		results.getResults().stream().forEach(result 
				-> {
					// A result goes to the group list if any one of its subjects resolves to a
					// group, even when its other subjects do not.
					if(result.get2DErrorSubjects().stream().map(Thing2D::getFundamentalThing2D)
							.anyMatch(Thing2DInterrogator::isGroup))
						resultsFromGroups.add(result);
					else
						newResults.add(result);
					});

		// Separate results from groups into lists for each type of DesignCheckResult
		groupResultsByType(resultsFromGroups).stream()
				.map(resultsList -> createGroupResults(resultsList))
				.forEach(resultsList -> newResults.addAll(resultsList));
		
		// The list is cleared and refilled rather than edited so that results merged away do not
		// remain alongside the merged result.
		results.clearResults();
		results.addResults(newResults);
	}
	
	/**
	 * Combine all DesignCheckResult items that have the same error subject group 
	 * @param resultList List of result objects to find matches in
	 * @return List of all unique DesignCheckResults. Results are taken from the resultList
	 * input and matching results are combined into a single result
	 */
	private List<DesignCheckResult> createGroupResults(List<DesignCheckResult> resultList) {
		// This drains resultList, so the caller's list is empty afterwards.
		List<DesignCheckResult> newResults = new ArrayList<>();
		
		while(!resultList.isEmpty()) { 
			// take the first item from the list and remove it so it is not compared with itself
			DesignCheckResult result = resultList.get(0);
			// Removing by object relies on DesignCheckResult equality; if two distinct results are
			// equal, the first equal one is removed, which may not be this one.
			resultList.remove(result);
			List<DesignCheckResult> resultsToCombine = new ArrayList<>();
			resultsToCombine.add(result);
			
			// compare each subsequent result in list to the first result
			for(int i = resultList.size() - 1; i >= 0; i--) {
				DesignCheckResult temp = resultList.get(i);
				if(errorSubjectsMatch(result, temp)) {
					// if errorSubjects match combine match with result
					resultsToCombine.add(temp);
					resultList.remove(temp);
				}
			}
			// A result with no match is returned as the same object, not a copy.
			newResults.add(makeGroupDesignCheckResult(resultsToCombine));
		}
		
		return newResults;
	}
	
	/**
	 * Group a list of results by their DesignCheckResult type
	 * @param resultsFromGroups result objects to group
	 * @return list of lists of results. Each of the inner lists contains only one type of DesignCheckResult
	 */
	private List<List<DesignCheckResult>> groupResultsByType(List<DesignCheckResult> resultsFromGroups) {
		// This consumes resultsFromGroups, leaving it empty. Each inner list holds one exact
		// runtime class, so subclasses are kept apart from their parents.
		List<List<DesignCheckResult>> resultsByType = new ArrayList<>();
		
		while(!resultsFromGroups.isEmpty()) {
			DesignCheckResult result = resultsFromGroups.get(0);
			List<DesignCheckResult> typeList = new ArrayList<>();
			typeList.add(result);
			resultsFromGroups.remove(result);
			// Comparing exact classes rather than instanceof keeps, for example, a
			// HiddenGraphicResult and any subclass of it in separate lists.
			Class clazz = result.getClass();
			
			for(int i = resultsFromGroups.size() - 1; i >= 0; i--) {
				DesignCheckResult r = resultsFromGroups.get(i);
				if(r.getClass() == clazz) {
					typeList.add(r);
					resultsFromGroups.remove(r);
				}
			}
			resultsByType.add(typeList);
		}
		return resultsByType;
	}
	
	/**
	 * Return true if both results have the same error subjects. The reference to get the level
	 * above from a shape within a group must match.
	 * @param r1 Result to compare
	 * @param r2 Result to compare
	 * @return boolean
	 */
	private boolean errorSubjectsMatch(DesignCheckResult r1, DesignCheckResult r2) {
		List<Thing2D> subjects1 = r1.get2DErrorSubjects().stream().map(Thing2D::getFundamentalThing2D).collect(Collectors.toList());
		List<Thing2D> subjects2 = r2.get2DErrorSubjects().stream().map(Thing2D::getFundamentalThing2D).collect(Collectors.toList());
		// Comparing both ways tests set equality and ignores order and duplicates. For example,
		// [A, A, B] matches [B, A].
		return subjects1.containsAll(subjects2) && subjects2.containsAll(subjects1);
	}

	/**
	 * Create a new DesignCheckResult object that combines the errorSubjects of all results to be combined.
	 * @param results one or more results which are of the same class that are associated to a group
	 * @return A single DesignCheckResult object that has the data and all errorSubjects from the input
	 */
	private DesignCheckResult makeGroupDesignCheckResult(List<DesignCheckResult> results) {
		// createGroupResults always passes at least one result, so the null return is never
		// reached from there.
		if(results.isEmpty()) { return null; }
		else if(results.size() == 1) { return results.get(0); }
		
		// Get a clean copy of an existing result
		DesignCheckResult result = null;
		DesignCheckResult oldResult = results.get(0);
		// Only the first result's class decides this, which is sound because every input list
		// holds a single class.
		if(oldResult instanceof HiddenGraphicResult) {
			// HiddenGraphicResults are combined into a HiddenGraphicsInGroupResult
			// with the error and handled types taken from the first result
			result = new HiddenGraphicsInGroupResult();
			result.setErrorType(oldResult.getErrorType());
			result.setHandledType(oldResult.getHandledType());
		} else {
			// creates a copy of the first result in the list
			result = results.get(0).copy();
		}
		// The subjects are cleared first because a copy may carry the first result's original
		// subjects, which would otherwise sit beside the group subjects.
		result.clearErrorSubjects();
				
		// Adds any non Thing2D error subjects to the new result
		result.addAllErrorSubjects(results.stream()
				.map(DesignCheckResult::getErrorSubjects)
				.flatMap(Collection::stream)
				.distinct()
				.filter(s -> !(s instanceof Thing2D))
				.collect(Collectors.toList()));
		
		// Combines any results that are Thing2D objects into the common group and
		// adds them to the new result
		result.addAllErrorSubjects(results.stream()
				.map(DesignCheckResult::getErrorSubjects)
				.flatMap(Collection::stream)
				.distinct()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.map(Thing2D::getFundamentalThing2D)
				.distinct()
				.collect(Collectors.toList()));

		return result;
	}

}
