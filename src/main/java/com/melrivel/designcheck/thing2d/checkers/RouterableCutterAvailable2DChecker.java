/*
 * Flags a pocket that no router cutter can make at its depth and smallest corner radius, and
 * explains why in an HTML message. checkThing2D measures the pocket and RouterCutters.hasCutterFor
 * decides. addResult then builds the message from those two numbers plus the full list of router
 * cutters.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.models.RouterCutters;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;

import java.text.DecimalFormat;

public class RouterableCutterAvailable2DChecker extends Routerable2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (!ThingInterrogator.isPocket(thing2DToCheck))
			return;

		// The cast assumes that anything isPocket accepts is a PathObject; any other type would
		// throw ClassCastException here.
		PathObject pocket = (PathObject) thing2DToCheck;

		double depth = ThingInterrogator.getDepth(pocket);
		double radius = PathObjectInterrogator.calculateMinCornerRadiusOf(pocket);

		if (!RouterCutters.hasCutterFor(depth, radius))
			addResult(designCheckInfo, depth, radius);
	}

	private void addResult(DesignCheckResults designCheckInfo, double depth, double minCornerRadius) {
		DesignCheckResult result = new DesignCheckResult();

		// Prints at most three decimals with no trailing zeros and no leading zero, so a depth of
		// 0.12345 prints as .123 and 2.0 prints as 2.
		DecimalFormat df = new DecimalFormat("#.###");
		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append("<div>").append("<p>").append("The pocket you have created, ")
				.append("with depth: ").append(df.format(depth)).append("\"").append(" and minimum corner radius ")
				.append(df.format(minCornerRadius)).append("\"").append(", cannot be made on our router.").append("</p>")
				.append("<p>")
				.append("In order to proceed, you must adjust your pocket's depth and corner radius to fall within the ranges of our standard router cutters:")
				.append("</p>");

		// Adds one paragraph per cutter, in the order getCutters returns them, with its minimum
		// radius and maximum depth left unformatted.
		RouterCutters.getCutters().stream().forEach(
				cutter -> strbuilder.append("<p>").append("Minimum corner radius of ").append(cutter.getMinCuttingRadius())
						.append("\"").append(" up to depth ").append(cutter.getMaxCuttingDepth()).append("\"")
						.append("</p>"));
		strbuilder.append("</div>");
		result.setErrorMessage(strbuilder.toString());

		designCheckInfo.addResult(result);
	}
}
