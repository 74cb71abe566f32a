package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DigitalPrintOnFaceWithMask3DResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;

public class DigitalPrintOnFaceWithMask3DChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if (thing3DToCheck instanceof ThickFace) {
			ThickFace f = (ThickFace) thing3DToCheck;
			// Each side is checked separately, so a face can yield up to two results; a clean side
			// adds a null result.
			designCheckInfo.addResult(checkThisFace(f, true));
			designCheckInfo.addResult(checkThisFace(f, false));

		}
	}

	private DesignCheckResult checkThisFace(ThickFace face, boolean side) {
		if (checkOneSideOfFace(face, side)) {

			DigitalPrintOnFaceWithMask3DResult result = new DigitalPrintOnFaceWithMask3DResult();
			// Lists the masking, the graphics and the face itself, so every item involved in the
			// conflict is reported.
			result.addAllErrorSubjects(ThingInterrogator.getMaskingOnSide(face, side));
			result.addAllErrorSubjects(ThingExplorer.getGraphicsOnSide(face, side));
			result.addErrorSubject(face);
			return result;

		}
		return null;
	}

	/*
	 * return true if there is an error
	 */
	private boolean checkOneSideOfFace(ThickFace p, boolean side) {

		//Does the face have masking on this side?
		if (!ThingInterrogator.hasMaskingOnSide(p, side)) {
			return false;
		}

		//Does the face have graphics on this side?
		if (!ThingInterrogator.hasGraphicsOnSide(p, side)) {
			return false;
		}

		//Does the operator want this side to be direct color printed?
		if (!p.isDirectColorPrinting(side)) {
			return false;
		}

		//If all the conditions are true, then it is an error
		return true;

	}
}
