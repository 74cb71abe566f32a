/*
 * Holds an ordered list of cleaners and applies each one in turn to the same results object, so
 * each pass sees the edits of the one before.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;

import java.util.ArrayList;
import java.util.List;

public class ResultsCleanerManager {

	private final List<AbstractResultsCleaner> cleaners;
	
	public ResultsCleanerManager() {
		cleaners = new ArrayList<>();
	}
	
	/**
	 * The list is stored, not copied, so later changes the caller makes to it also change this
	 * manager.
	 */
	public ResultsCleanerManager(List<AbstractResultsCleaner> cleaners) {
		this.cleaners = cleaners;
	}
	
	public void addCleaner(AbstractResultsCleaner cleaner) {
		// A null cleaner is skipped, and so is one already held under equals; two separate
		// instances of the same class are both added.
		if((null != cleaner) && (!cleaners.contains(cleaner))) 			
			cleaners.add(cleaner);
	}
	
	public void addCleaners(List<AbstractResultsCleaner> otherCleaners) {
		otherCleaners.forEach(this::addCleaner);
	}
	
	public void removeCleaner(AbstractResultsCleaner cleaner) {
		cleaners.remove(cleaner);
	}
	
	public void clearCleaners() {
		cleaners.clear();
	}
	
	public void checkCleaners(DesignCheckResults results) {
		cleaners.forEach(cleaner -> cleaner.cleanResults(results));
	}
}
