/*
 * Reports which silkscreen colors are used by graphic 2D things under a 3D or 2D top-level thing,
 * limited to one side by the onBottom flag. Both collectors stream the hierarchy, keep typed
 * things that pass the shared graphics and side filters, and flatten each thing's silk colors into
 * an ordered set. The has- methods search those sets, and hasSilkColorOnDarkIn runs the 2D search
 * over the flats of each face whose metal color is dark.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SilkscreenColorCollector
{
	public static Set<SilkColor> getSilkscreenColorsIn(Thing3D topLevelThing3D, Boolean onBottom)
	{
		// A null top level gives an empty HashSet, while real input gives a LinkedHashSet in
		// first-seen order.
		if (topLevelThing3D == null) return new HashSet<>();
		Predicate<Thing2D> childFilter = child -> null != child.getType();
		Predicate<Thing2D> graphicFilter = StreamFilters.graphicsFilter();
		Predicate<Thing2D> onBottomFilter = StreamFilters.onBottomFilter(onBottom);
		// The 3D form streams only existing, non-transient things and casts the 2D ones; the 2D
		// form below uses streamExistingIn2D.
		return topLevelThing3D.streamExistingNonTransient()
				.filter(child -> child instanceof Thing2D)
				.map(child -> (Thing2D) child)
				.filter(childFilter)
				.filter(graphicFilter)
				.filter(onBottomFilter)
				.flatMap(child -> child.getColorComponent().getSilkColors().stream())
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public static Set<SilkColor> getSilkscreenColorsIn(Thing2D topLevelThing2D, Boolean onBottom)
	{
		if (topLevelThing2D == null) return new HashSet<>();
		Predicate<Thing2D> childFilter = child -> null != child.getType();
		Predicate<Thing2D> graphicFilter = StreamFilters.graphicsFilter();
		Predicate<Thing2D> onBottomFilter = StreamFilters.onBottomFilter(onBottom);
		return topLevelThing2D.streamExistingIn2D()
				.filter(child -> child instanceof Thing2D)
				.filter(childFilter)
				.filter(graphicFilter)
				.filter(onBottomFilter)
				.flatMap(child -> child.getColorComponent().getSilkColors().stream())
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}
	
	public static boolean hasSilkColorIn(Thing3D topLevelThing3D, Color color, Boolean onBottom)
	{
		return getSilkscreenColorsIn(topLevelThing3D, onBottom).contains(color);
	}

	public static boolean hasSilkColorIn(Thing2D topLevelThing2D, Color color, Boolean onBottom)
	{
		return getSilkscreenColorsIn(topLevelThing2D, onBottom).contains(color);
	}
	public static boolean hasSilkColorIn(Thing3D topLevelThing3D, String colorName, Boolean onBottom)
	{
		// Compares the underlying Color of each SilkColor with the color named by colorName; the
		// lookup sits inside the lambda, so it runs once per element until a match is found.
		return getSilkscreenColorsIn(topLevelThing3D, onBottom)
				.stream()
				.anyMatch(silkColor -> silkColor.getColor().equals(ProtoSilkColor.getColorFromColorName(colorName)));
	}
	
	public static boolean hasSilkColorIn(Thing2D topLevelThing2D, String colorName, Boolean onBottom)
	{
		return getSilkscreenColorsIn(topLevelThing2D, onBottom)
				.stream()
				.anyMatch(silkColor -> silkColor.getColor().equals(ProtoSilkColor.getColorFromColorName(colorName)));
	}

	public static boolean hasSilkColorOnDarkIn(Thing3D topLevelThing3D, String colorName, Boolean onBottom)
	{
		if (topLevelThing3D == null) return false;
		// A face counts when MelrivelPowderColor rates its metal color name as dark; anyMatch
		// stops at the first face whose flats carry the named silk color.
		return ThingExplorer.getFaces(topLevelThing3D).stream()
				.filter(f -> MelrivelPowderColor.isDark(f.getMetal().getColorName()))
				.flatMap(f -> getSilkscreenColorsIn(f.getFlats(), onBottom).stream())
				.anyMatch(color -> color.getColor().equals(ProtoSilkColor.getColorFromColorName(colorName)));
	}

}
