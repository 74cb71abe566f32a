/*
 * Base type for passes that edit a DesignCheckResults collection in place.
 */
package com.melrivel.designcheck.thing2d.results.cleaner;

import com.melrivel.designcheck.DesignCheckResults;

public abstract class AbstractResultsCleaner {

	public abstract void cleanResults(DesignCheckResults results);
	
}
