/*
 * Static entry points that build a cleaner pipeline from ResultsCleanerFactory and run it on the
 * given results in place. Each call creates a new manager, so no cleaner state carries over
 * between calls.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;

public class ResultsCleaner {
		
	public static void doFullClean(DesignCheckResults results) {
		ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createFullCleaner();
		cleanerManager.checkCleaners(results);
	}
    
	public static void doBeforeWIClean(DesignCheckResults results) {
		// ERROR-type results are removed before the remaining results pass to the full cleaner.
		results.getResults()
				.removeIf(result -> result.getErrorType() == DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
		// The full pipeline then runs only on the non-ERROR results that remain.
		ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createFullCleaner();
		cleanerManager.checkCleaners(results);
	}
	
    /**
     * Runs the full pipeline's passes and then the extra pass that drops cutout minimum-thickness
     * results.
     */
    public static void doInteractiveClean(DesignCheckResults results) {
    	ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createInteractiveResultsCleaner();
    	cleanerManager.checkCleaners(results);
    }

	/**
	 * Runs only the footprint pass.
	 */
	public static void doFootprintClean(DesignCheckResults results) {
		ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createFootprintCleaner();
		cleanerManager.checkCleaners(results);
	}

	public static void doEmptyErrorSubjectClean(DesignCheckResults results) {
		ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createEmptyErrorSubjectCleaner();
		cleanerManager.checkCleaners(results);
	}

	/**
	 * Runs only the pass that removes cutout boundary results that duplicate interference results.
	 */
	public static void doCutoutExclusionZoneBoundaryResultsClean(DesignCheckResults results) {
		ResultsCleanerManager cleanerManager = ResultsCleanerFactory.createCutoutExclusionZoneBoundaryResultsCleaner();
		cleanerManager.checkCleaners(results);
	}
}
