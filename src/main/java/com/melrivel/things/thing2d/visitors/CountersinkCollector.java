/*
 * Tallies the countersinks on circles of type CUTOUT, either in a whole 3D subtree or in a single
 * part only. The maps are LinkedHashMaps keyed by Countersink, so equal countersinks merge into
 * one count, and keys keep the order in which they were first found. The count methods apply the
 * same two filters, so they return the number of matching circles, which equals the sum of the
 * map's values for the same input.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.Countersink;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.ClassCollector;

import java.util.LinkedHashMap;
import java.util.Map;

public class CountersinkCollector {
	
	public static Map<Countersink, Integer> getCountersinksInThing3D(Thing3D thing3D) {
		Map<Countersink, Integer> cskMap = new LinkedHashMap<>();
		ClassCollector.<Circle>getThingsByClassIn(true, thing3D, Circle.class).stream()
			.filter(circle -> circle.getType() == PathType.CUTOUT)
			.filter(circle -> circle.hasCountersink())
			.map(circle -> circle.getCountersink())
			.forEach(csk -> addCountersinkToMap(cskMap, csk));
		return cskMap;
	}
	
	public static Map<Countersink, Integer> getCountersinksPartOnly(Part part) {
		Map<Countersink, Integer> cskMap = new LinkedHashMap<>();
		ClassCollector.<Circle>getThingsByClassInPartOnly(part, Circle.class).stream()
			.filter(circle -> circle.getType() == PathType.CUTOUT)
			.filter(circle -> circle.hasCountersink())
			.map(circle -> circle.getCountersink())
			.forEach(csk -> addCountersinkToMap(cskMap, csk));
		return cskMap;
	}
	
	/**
	 * Example: countersinks A, B, A produce {A:2, B:1} in that order.
	 */
	private static void addCountersinkToMap(Map<Countersink, Integer> cskMap, Countersink countersink) {
		if (cskMap.containsKey(countersink)) {
			Integer num = cskMap.get(countersink);
			cskMap.put(countersink, ++num);
		} else {
			cskMap.put(countersink, 1);
		}
	}
	
	public static Integer getNumCountersinksInThing3D(Thing3D thing3D) {
		// The long count is narrowed to int before boxing.
		return (int) ClassCollector.<Circle>getThingsByClassIn(true, thing3D, Circle.class).stream()
			.filter(circle -> circle.hasCountersink())
			.filter(csk -> csk.getType() == PathType.CUTOUT)
			.count();
	}
	
	public static Integer getNumCountersinksPartOnly(Part part) {
		return (int) ClassCollector.<Circle>getThingsByClassInPartOnly(part, Circle.class).stream()
			.filter(circle -> circle.hasCountersink())
			.filter(csk -> csk.getType() == PathType.CUTOUT)
			.count();
	}
}
