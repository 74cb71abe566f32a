/*
 * Collects design check results in an insertion-ordered set, so a result equal to one already held
 * is kept once and iteration follows the order of addition. A second set, lastCheckedResults,
 * records only what addResult adds after the latest prepForNewChecker call, which lets a caller
 * tag results with the checker that produced them. addResults and setResults skip that tracking.
 * Queries filter the main set by error type or by exact runtime class, and the removal methods
 * touch only the main set, so lastCheckedResults can still hold entries removed from it.
 */
package com.melrivel.designcheck;

import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Groups of individual DesignCheckResult are kept in this class
 *
 */
public class DesignCheckResults {

    public enum RESULT {
    	PASSED,    // Check passed, not fixed
    	FIXED,     // Original check failed, but fixed
    	FAILED,    // Not fixed
    	IGNORED    //Not a result, but limitation on concatenating results from different checkers
    }
    /**
     * Every query, removal and toString works on this set; both constructors fill it, and
     * setResults replaces it with a fresh copy.
     */
    protected LinkedHashSet<DesignCheckResult> results;

    /**
     * Filled only by addResult and emptied only by prepForNewChecker, not by clearResults or
     * removeResult.
     */
    protected Set<DesignCheckResult> lastCheckedResults= new LinkedHashSet<>();

    /**
     * Returns the live set rather than a copy, so changes a caller makes to it change this object.
     */
    public LinkedHashSet<? extends DesignCheckResult> getResults() {
        return results;
    }

    public Stream<? extends DesignCheckResult> streamResults(){
        return results.stream();
    }
    public DesignCheckResult getFirstDesignCheckResult() {
		// Gives the earliest added result still present; an empty set makes next() throw
		// NoSuchElementException.
		return results.iterator().next();
	}
    public Stream<? extends DesignCheckResult> streamResultsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType) {
        return results.stream().filter(result -> result.getErrorType()==errorType);
    }
    public boolean removeIf(Predicate<? super DesignCheckResult> condition){
        return results.removeIf(condition);
    }
    public Stream<? extends DesignCheckResult> streamResultsExcludingErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorTypeToExclude) {
        return results.stream().filter(result -> result.getErrorType()!=errorTypeToExclude);
    }

    public void setResults(Collection<? extends DesignCheckResult> results) {
        // Copies into a new set, so later changes to the argument have no effect here; equal
        // entries collapse, and lastCheckedResults is left as it was.
        this.results = new LinkedHashSet<>(results);
    }

    public void prepForNewChecker(){
        // Call before each checker runs so getLastCheckedResults holds only that checker's
        // additions.
        lastCheckedResults.clear();;
    }
    public Set<DesignCheckResult> getLastCheckedResults(){
        return lastCheckedResults;
    }
    public void addResult(DesignCheckResult result) {
        // Null is ignored; a result already in results is still recorded in lastCheckedResults if
        // that set lacks it.
        if (null != result) {
            results.add(result);
            lastCheckedResults.add(result);
        }
    }

    public void addResults(DesignCheckResults designCheckResults) {
        addResults(designCheckResults.getResults());
    }

    public void addResults(Collection<? extends DesignCheckResult> otherResults) {
        // Nulls are skipped, and merged results are not recorded in lastCheckedResults, so a
        // checker-tagging pass never sees them.
        otherResults.stream().filter(Objects::nonNull).forEach(results::add);
    }

    public void removeResult(DesignCheckResult result) {
        results.remove(result);
    }

    public void clearResults() {
        results.clear();
    }

    public int size() {
    	return results.size();
    }

    public boolean isEmpty() {
    	return results.isEmpty();
    }

    public DesignCheckResults() {
        results = new LinkedHashSet<>();
    }

    public DesignCheckResults(LinkedHashSet<DesignCheckResult> errors) {
        results = new LinkedHashSet<>(errors);
    }

    public List<DesignCheckResult> getErrorsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType) {
    	List<DesignCheckResult> resultsWithErrorType = new ArrayList<>();
    	for (DesignCheckResult result: results) {
    		if (result.getErrorType() == errorType) {
    			resultsWithErrorType.add(result);
    		}
    	}

    	return resultsWithErrorType;
    }

    @SuppressWarnings("unchecked")
	public <T extends DesignCheckResult> List<T> getErrorsByClass(Class<T> classToCollect) {
    	List<T> collection = new ArrayList<>();
    	for (DesignCheckResult result: results) {
    		// Matches only the exact runtime class, so subclasses of classToCollect are left out,
    		// which is what makes the unchecked cast below hold.
    		if (result.getClass().getName().equals(classToCollect.getName()) &&
    			result.getClass().equals(classToCollect)) {
    			collection.add((T) result);
    		}
    	}

    	return collection;
    }

    /**
     * @param classToCheck
     * @return true if it contains at least one error of the passed class
     */
    public <T extends DesignCheckResult> boolean containsAnErrorByClass(Class<T> classToCheck) {
    	return !getErrorsByClass(classToCheck).isEmpty();
    }

    // To support debugging/logging
    @Override
    public String toString() {
      Set<? extends DesignCheckResult> designCheckResults = getResults();
      if(designCheckResults.isEmpty()) {
        // With no results, falls back to Object's default identity string.
        return super.toString();
      } else {
        String s = "";
        for(DesignCheckResult designCheckResult: getResults()) {
          // Each result adds one line ending in Constants.eol, in insertion order.
          s+=designCheckResult.getClass().getSimpleName() + " Error Subject: "+designCheckResult.getErrorSubjects()+
              " Error Message: "+designCheckResult.getErrorMessage() + Constants.eol;
        }
        return s;
      }
    }


	/**
	 * @return true if any error's errorType is equal to DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR
	 */
	public boolean hasErrorAtleastOneErrorResult() {
		for (DesignCheckResult checkResult : getResults()) {
			// Returns at the first ERROR; a result whose error type is null throws
			// NullPointerException at this call.
			if (checkResult.getErrorType().equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR)) {
				return true;
			}
		}
		return false;

	}

}
