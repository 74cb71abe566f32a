/*
 * Reports a tumbler finish on two named metals, at different severities. checkThing3D forwards
 * only Part instances. checkThisFace returns null unless the part has a tumbler finish.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TumblerFinishOnWrongMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class TumblerFinishOnWrongMetalChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if(thing3DToCheck instanceof Part) {
			Part part = (Part)thing3DToCheck;
			designCheckInfo.addResult(checkThisFace(part));
		}
	}

	private DesignCheckResult checkThisFace(Part part) {
		if(ThingInterrogator.hasTumblerFinish(part)) {
			// "Cold Rolled Steel" is matched case-sensitively and keeps the result's default error
			// type. "Copper" is matched ignoring case and is raised to ERROR.
			if(part.getMetal().getMaterialName().equals("Cold Rolled Steel")) {
				TumblerFinishOnWrongMetalResult tumblerFinish = new TumblerFinishOnWrongMetalResult();
				tumblerFinish.addErrorSubject(part);
				return tumblerFinish;
			} else if (part.getMetal().getMaterialName().equalsIgnoreCase("Copper")) {
				TumblerFinishOnWrongMetalResult tumblerFinish = new TumblerFinishOnWrongMetalResult();
				tumblerFinish.addErrorSubject(part);
				tumblerFinish.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
				return tumblerFinish;
			}
		}
		
		// Any other metal, or a part without a tumbler finish, yields null.
		return null;
	}
}
