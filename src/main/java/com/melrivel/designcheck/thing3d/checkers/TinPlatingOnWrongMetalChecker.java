/*
 * Reports tin plating on any non-jig part whose metal name is not exactly "Copper". checkThing3D
 * forwards only Part instances. checkThisFace returns a TinPlatingOnWrongMetalResult naming the
 * part, or null when the part is a jig part, is not tin plated, or is copper.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TinPlatingOnWrongMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class TinPlatingOnWrongMetalChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if(thing3DToCheck instanceof Part) {
			Part part = (Part)thing3DToCheck;
			designCheckInfo.addResult(checkThisFace(part));
		}
	}

	private DesignCheckResult checkThisFace(Part part) {
		if(!ThingInterrogator.isJigPart(part)) {
			// The name match is exact and case-sensitive, so "copper" would be flagged.
			if(ThingInterrogator.isTinPlated(part) && !part.getMetal().getMaterialName().equals("Copper")) {
				TinPlatingOnWrongMetalResult wrongMetalResult = new TinPlatingOnWrongMetalResult();
				wrongMetalResult.addErrorSubject(part);
				return wrongMetalResult;	
			}
		}

		return null;
	}
}
