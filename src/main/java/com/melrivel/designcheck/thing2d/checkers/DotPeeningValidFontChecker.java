/*
 * Reports each dot peening item whose font name, lowercased, is not in
 * FontFamilies.acceptableDotpeeningFonts. Only the item's name is lowercased, so the list must
 * hold lowercase names for a match.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DotPeeningFontCheckResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.utils.gui.FontFamilies;

public class DotPeeningValidFontChecker extends Thing2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {

		if (thing2DToCheck instanceof DotPeeningThing2D) {
			DotPeeningThing2D dotPeeningThing2D = (DotPeeningThing2D) thing2DToCheck;
			checkFont(dotPeeningThing2D, designCheckInfo);
		}
	}



	private void checkFont(DotPeeningThing2D dotPeening, DesignCheckResults designCheckInfo) {

		String font = dotPeening.getFont();
		// getFont must not return null here, or toLowerCase throws.
		if (!FontFamilies.acceptableDotpeeningFonts.contains(font.toLowerCase())) {
			DotPeeningFontCheckResult result = new DotPeeningFontCheckResult();
			result.addErrorSubject(dotPeening);
			designCheckInfo.addResult(result);
		}
	}

}
