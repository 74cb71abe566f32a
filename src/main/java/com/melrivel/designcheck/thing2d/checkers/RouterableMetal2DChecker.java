/*
 * Flags the parent part of a pocket when the part's metal name contains steel or galvanneal.
 * checkThing2D finds the part and asks checkMetal, and addResult attaches the part with a fixed
 * message. A pocket without a parent part adds nothing.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.Optional;

public class RouterableMetal2DChecker extends Routerable2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (!ThingInterrogator.isPocket(thing2DToCheck))
			return;

		PathObject pocket = (PathObject) thing2DToCheck;

		Optional<Part> parentPart = pocket.getParentPart();
		if (parentPart.isPresent() && checkMetal(parentPart.get()))
			addResult(parentPart.get(), designCheckInfo);
	}

	public static boolean checkMetal(Part part) {
		if (null == part)
			return false;
		
		// The match is a lowercase substring test, so "Stainless Steel" becomes "stainless steel"
		// and matches "steel".
		String material = part.getMetal().getMaterialName().toLowerCase();
		return material.contains("steel") || material.contains("galvanneal");
	}

	public static void addResult(Thing3D thing3d, DesignCheckResults designCheckInfo) {
		DesignCheckResult result = new DesignCheckResult();
		result.addErrorSubject(thing3d);
		result.setErrorMessage("The router cannot be used with steel. Please change your material to proceed.");
		designCheckInfo.addResult(result);
	}

}
