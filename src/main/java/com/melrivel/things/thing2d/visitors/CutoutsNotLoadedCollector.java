/*
 * Builds readable descriptions of placeholder Thing2Ds that exist under a top node, one line per
 * placeholder. Results keep their discovery order in a LinkedHashSet, so two placeholders with
 * identical descriptions show up once.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class CutoutsNotLoadedCollector {
	
	public static Set<String> getCutoutsNotLoadedIn(Thing topLevelThing) {
		if (topLevelThing == null) {
			// A null top node gives an empty set rather than null.
			return new LinkedHashSet<>();
		}
		return topLevelThing.streamExistingNonTransient()
				.filter(child -> child instanceof Thing2D)
				.map(child -> (Thing2D) child)
				.filter(child -> child.isPlaceholder())
				.map(thing2DToVisit -> getMissingCutoutString(thing2DToVisit))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
	
	/**
	 * Example: name "Hole", part number "P1" and no ID give "Name: Hole Part Number: P1 " followed
	 * by " in face: F" when a containing face named F exists. If name, part number and ID are all
	 * null, a fixed fallback message is used instead.
	 */
	private static String getMissingCutoutString(Thing2D thing2DToVisit) {
		boolean foundSomething = false;
		StringBuilder sb = new StringBuilder();
		if (thing2DToVisit.getName() != null) {
			sb.append("Name: ");
			sb.append(thing2DToVisit.getName());
			sb.append(" ");
			foundSomething = true;
		}
		if (thing2DToVisit.getPartnumber() != null) {
			sb.append("Part Number: ");
			sb.append(thing2DToVisit.getPartnumber());
			sb.append(" ");
			foundSomething = true;
		}
		if (thing2DToVisit.getID() != null) {
			sb.append("ID: ");
			sb.append(thing2DToVisit.getID());
			sb.append(" ");
			foundSomething = true;
		}
		if (foundSomething == false) {
			sb.append("Could not find anything about missing item, notify Casey");
		}
		ThickFace f = thing2DToVisit.getContainingFace();
		if (f != null) {
			sb.append(" in face: ");
			sb.append(f.getName());
		}
		return sb.toString();
	}
}
