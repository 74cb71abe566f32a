/*
 * Builds ResultsCleanerManager pipelines for the different cleaning needs. Each pipeline runs its
 * cleaners in the order they are added.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

public class ResultsCleanerFactory {

	/**
	 * Results without subjects are dropped first. Footprint children are then re-targeted to their
	 * footprint before group merging, and duplicates are removed last so that results made alike
	 * by the earlier rewrites are also caught.
	 */
	public static ResultsCleanerManager createFullCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		cleanerManager.addCleaner(new ChildrenInGroupCleaner());
		cleanerManager.addCleaner(new DuplicateResultsCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createFootprintCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createEmptyErrorSubjectCleaner() {		
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createDuplicateResultsCleaner() {		
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new DuplicateResultsCleaner());
		return cleanerManager;
	}
	
	public static ResultsCleanerManager createCutoutExclusionZoneBoundaryResultsCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new CutoutInterferenceAndBoundaryResultsCleaner());
		return cleanerManager;
	}
	
	/**
	 * This is the full pipeline plus a final pass. That pass removes cutout minimum-thickness
	 * results that share a first subject with an empty-area or empty-path result.
	 */
	public static ResultsCleanerManager createInteractiveResultsCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyErrorSubjectCleaner());
		cleanerManager.addCleaner(new FootprintResultsCleaner());
		cleanerManager.addCleaner(new ChildrenInGroupCleaner());
		cleanerManager.addCleaner(new DuplicateResultsCleaner());
		cleanerManager.addCleaner(new EmptyAreaAndPathResultsCleaner());
		return cleanerManager;
	}

	/**
	 * Removes every empty-area and empty-path result, with no other changes.
	 */
	public static ResultsCleanerManager createImportCleaner() {
		ResultsCleanerManager cleanerManager = new ResultsCleanerManager();
		cleanerManager.addCleaner(new EmptyAreaResultsCleaner());
		cleanerManager.addCleaner(new EmptyPathResultsCleaner());
		return cleanerManager;
	}

}
