/*
 * Reports a pocket path whose minimum corner radius and depth no CNC mill cutter can handle. A
 * thing must pass three gates before it is measured: it is skipped as a template when template
 * checking is off, and it must be a PathObject and a pocket. The measured radius and depth go to
 * CNCMillCutters.hasCutterFor, and a false answer adds a result naming the pocket.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.PocketCutterInStockResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.models.CNCMillCutters;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;

public class PocketCutterInStockChecker extends Thing2DChecker {

	public PocketCutterInStockChecker() {
	}

	public PocketCutterInStockChecker(Thing2D rootThing2D) {
		super(rootThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		// Templates are skipped unless the inherited checkTemplateObjects flag is set.
		if (!checkTemplateObjects) {
			if (thing2DToCheck.getDesignTraits().isTemplate())
				return;
		}

		if (!(thing2DToCheck instanceof PathObject))
			return;
		
		if (!ThingInterrogator.isPocket(thing2DToCheck))
			return;
		
		PathObject pocketToCheck = (PathObject)thing2DToCheck;
		double cornerRad = PathObjectInterrogator.calculateMinCornerRadiusOf(pocketToCheck);
		double depth = ThingInterrogator.getDepth(pocketToCheck);
		
		if(!CNCMillCutters.hasCutterFor(depth, cornerRad)){
			PocketCutterInStockResult result = new PocketCutterInStockResult();
			result.addErrorSubject(thing2DToCheck);
			designCheckResults.addResult(result);
		}
	}
}
