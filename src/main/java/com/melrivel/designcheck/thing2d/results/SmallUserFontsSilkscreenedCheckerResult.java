/*
 * Marks user fonts too small for silkscreening. It overrides only copy, which keeps this subclass
 * type, and the display name, leaving message and severity to the parents.
 */
package com.melrivel.designcheck.thing2d.results;

public class SmallUserFontsSilkscreenedCheckerResult extends Thing2DDesignCheckResult {
	
	public SmallUserFontsSilkscreenedCheckerResult() {
		
	}
	
	public SmallUserFontsSilkscreenedCheckerResult(SmallUserFontsSilkscreenedCheckerResult errorToCopy) {
		super(errorToCopy);
	}
	
	@Override
	public SmallUserFontsSilkscreenedCheckerResult copy() {
		return new SmallUserFontsSilkscreenedCheckerResult(this);
	}
	
	@Override
	public String getDisplayName() {
		return "Silkscreen Font Size";
	}
	
}
