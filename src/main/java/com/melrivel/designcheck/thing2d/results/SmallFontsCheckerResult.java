/*
 * Marks a small font size. Only copy and the display name are defined here, so message and
 * severity come from the parent classes.
 */
package com.melrivel.designcheck.thing2d.results;

public class SmallFontsCheckerResult extends Thing2DDesignCheckResult {
	
	public SmallFontsCheckerResult() {
		
	}
	
	public SmallFontsCheckerResult(SmallFontsCheckerResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SmallFontsCheckerResult copy() {
		return new SmallFontsCheckerResult(this);
	}
	
	@Override
	public String getDisplayName() {
		return "Small Font Size";
	}
	
}
