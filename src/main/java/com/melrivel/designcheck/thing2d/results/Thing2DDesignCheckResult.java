/*
 * Base for 2D design-check results, narrowing the inherited subjects to Thing2D objects;
 * subclasses override copy() so duplicates keep their own type.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashSet;
import java.util.stream.Collectors;

public class Thing2DDesignCheckResult extends DesignCheckResult {
	
	public Thing2DDesignCheckResult() {
		
	}
	
	public Thing2DDesignCheckResult(Thing2DDesignCheckResult errorToCopy) {
		super(errorToCopy);
	}
	
	public Thing2DDesignCheckResult(DESIGN_CHECK_ERROR_TYPE type, String message, Thing2D errorSubject) {
		super(type, message, errorSubject);
	}
	
	@Override
	public Thing2DDesignCheckResult copy() {
		return new Thing2DDesignCheckResult(this);
	}
	
	@Override
	public LinkedHashSet<? extends Thing2D> getErrorSubjects() {
		// Subjects that are not Thing2D are dropped, and the rest are gathered into a new
		// LinkedHashSet in stream order, so editing the returned set leaves the stored subjects
		// alone.
		return super.getErrorSubjects()
				.stream()
				.filter(e -> (e instanceof Thing2D))
				.map(e -> (Thing2D) e)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
}
