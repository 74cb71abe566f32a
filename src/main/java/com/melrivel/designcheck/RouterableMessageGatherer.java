/*
 * Runs every Routerable checker found in the 2D or 3D checker package against one thing and joins
 * each result's error message as an HTML list item. The output has no surrounding list element and
 * is an empty string when no checker adds a result.
 */
package com.melrivel.designcheck;

import com.melrivel.ReflectionHelpers;
import com.melrivel.designcheck.thing2d.checkers.Routerable2DChecker;
import com.melrivel.designcheck.thing3d.checkers.Routerable3DChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class RouterableMessageGatherer {

	public static String getThing2DRouterablityMessage(Thing2D thingToCheck) {
		// Checker instances come from a package scan by ReflectionHelpers, and the order of the
		// returned list sets both the run order and the order of the list items.
		List<Routerable2DChecker> checker2ds = ReflectionHelpers.gatherAllSubInstancesFor(
				"com.melrivel.designcheck.thing2d.checkers",
				Routerable2DChecker.class);
		DesignCheckResults designCheckResults = new DesignCheckResults();
		// All checkers add to one shared results object, so a result equal to one already added
		// appears only once in the output.
		checker2ds.stream().forEach(checker-> checker.checkThing(thingToCheck, designCheckResults));
		StringBuilder strBuilder = new StringBuilder();
		designCheckResults.getResults().forEach(result -> strBuilder.append("<li>").append(result.getErrorMessage()).append("</li>"));
		return strBuilder.toString();
	}

	public static String getThing3DRouterablityMessage(Thing3D thingToCheck) {
		List<Routerable3DChecker> checker2ds = ReflectionHelpers.gatherAllSubInstancesFor(
				"com.melrivel.designcheck.thing3d.checkers",
				Routerable3DChecker.class);
		DesignCheckResults designCheckResults = new DesignCheckResults();
		checker2ds.stream().forEach(checker-> checker.checkThing(thingToCheck, designCheckResults));
		StringBuilder strBuilder = new StringBuilder();
		designCheckResults.getResults().forEach(result -> strBuilder.append("<li>").append(result.getErrorMessage()).append("</li>"));
		return strBuilder.toString();
	}

}
