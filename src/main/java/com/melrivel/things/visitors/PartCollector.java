/*
 * Provides static helpers that walk the existing non-transient descendants of a thing and narrow
 * them to Parts. They can then filter by hardware flag, sheet-part test, parent assembly or
 * footprint ancestry. Stream variants are lazy and list variants collect them. Attachment filter
 * arguments are passed straight to streamExistingNonTransient.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PartCollector {

	public static List<Part> getNonHardwareParts(Thing3D thingToCheck) {
		return streamNonHardwareParts(thingToCheck).collect(Collectors.toList());
	}
	
	/**
	 * Part.class::isInstance drops both nulls and non-Part descendants before the cast.
	 */
	public static Stream<Part> streamNonHardwareParts(Thing thingToCheck, Predicate<IsAttachment>... attachmentFilters) {
		return thingToCheck.streamExistingNonTransient(attachmentFilters)
				.filter(Part.class::isInstance)
				.map(Part.class::cast)
				.filter(part -> !part.isHardware());
	}

	/**
	 * This keeps only children that ThingInterrogator.hasSameParentAssembly reports as sharing the
	 * given assembly's parent assembly.
	 */
	public static List<Part> getNonHardwarePartsThisThingOnly(Assembly assembly) {
		
		return assembly.streamExistingNonTransient()
				.filter(Part.class::isInstance)
				.map(Part.class::cast)
				.filter(child -> ThingInterrogator.hasSameParentAssembly(assembly, child))
				.filter(part -> !part.isHardware())
				.collect(Collectors.toList());
	}
	
	public static Stream<Part> streamAllParts(Thing thingToCheck) {
		return
				thingToCheck.streamExistingNonTransient()
				.filter(child -> child instanceof Part)
				.map(child -> (Part)child);
	}
	
	public static List<Part> getAllParts(Thing3D thingToCheck) {
		return streamAllParts(thingToCheck).collect(Collectors.toList());
	}
	
	public static List<Part> getAllParts(Thing2D thingToCheck) {
		return streamAllParts(thingToCheck).collect(Collectors.toList());
	}
	
	public static Stream<Part> streamSheetParts(Thing3D thingToCheck) {
		return PartCollector.streamNonHardwareParts(thingToCheck)
				.filter(part -> ThingInterrogator.isSheetPart(part));
	}
	
	public static Stream<Part> streamSheetParts(Thing3D thingToCheck, Predicate<IsAttachment>... attachmentFilters) {
		return PartCollector.streamNonHardwareParts(thingToCheck, attachmentFilters)
				.filter(part -> ThingInterrogator.isSheetPart(part));
	}
	
	/**
	 * A sheet part with no parent assembly is excluded, since its empty Optional maps to false.
	 */
	public static Stream<Part> streamNonFootprintSheetParts(Thing3D thingToCheck) {
		return streamSheetParts(thingToCheck)
					.filter(part -> part.getParentAssembly().<Boolean>map(a -> !a.hasParentFootprint())
						.orElse(false));
	}
	
	/**
	 * This gives the same parts as streamSheetParts without filters, but builds an intermediate
	 * list first.
	 */
	public static List<Part> getSheetParts(Thing3D thingToCheck) {
		return PartCollector.getNonHardwareParts(thingToCheck).stream()
				.filter(part -> ThingInterrogator.isSheetPart(part))
				.collect(Collectors.toList());
	}
	
	/**
	 * Hardware parts are kept here; only sheet parts are removed.
	 */
	public static Stream<Part> streamNonSheetParts(Thing thingToCheck) {
		return streamAllParts(thingToCheck).filter(part -> !ThingInterrogator.isSheetPart(part));
	}
	
	public static List<Part> getNonSheetParts(Thing3D thingToCheck) {
		return streamNonSheetParts(thingToCheck).collect(Collectors.toList());
	}
}
