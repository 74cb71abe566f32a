/*
 * Counts, lists and streams hardware parts found under a 3D thing. The counts come as maps from
 * part number to how many parts carry it, or as totals summed from those maps. The
 * customerHardware flag changes the selection. In getHardwareInThing3D and
 * getHardwarePartsInThing3D, a true flag replaces the isHardware test with a not-template test. In
 * the non-fastener and non-PEM maps, it adds that test on top of isHardware. Each total calls its
 * map builder and sums the values, so changing a builder's filters changes its total too. The
 * stream methods leave the hardware and PEM selection to StreamFilters and look only at non-sheet
 * parts.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HardwareCollector {

	/**
	 * With customerHardware true, isHardware is not checked, so any non-template part is counted.
	 * For example, three matching parts numbered "A" and one numbered "B" give {A=3, B=1}.
	 */
	public static Map<String, Integer> getHardwareInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		
		Predicate<Part> hardwareFilter = part -> customerHardware ? 
				!part.getDesignTraits().isTemplate() :
				part.isHardware();
		
		Map<String, Integer> hardware = new HashMap<String, Integer>();
		
		PartCollector.getAllParts(topLevelThing3D).stream()
				.filter(hardwareFilter)
				.forEach(part -> {
					int num = 1;
					// The first part with a number stores 1, and each later part with that number
					// adds 1 to the stored count.
					if ( hardware.containsKey(part.getPartnumber()) ) {
						num += (hardware.get(part.getPartnumber()));
					}
					hardware.put(part.getPartnumber(), num);});
		return hardware;
	}
	
	/**
	 * A thing that is not 3D yields a new empty list, never null.
	 */
	public static List<Part> getHardwarePartsInThing(Thing topLevelThing, boolean customerHardware) {
		if ( topLevelThing instanceof Thing3D ) {
			return getHardwarePartsInThing3D((Thing3D)topLevelThing, customerHardware);
		} 
		return new ArrayList<Part>();
	}
	
	public static List<Part> getHardwarePartsInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		
		Predicate<Part> hardwareFilter = part -> customerHardware ? 
				!part.getDesignTraits().isTemplate() :
				part.isHardware();
		
		// When the top thing is itself a Part, traversal is limited by
		// StreamFilters.partOnlyFilter for that part; otherwise the unfiltered traversal is used.
		if ( topLevelThing3D instanceof Part ) {
			return topLevelThing3D.streamExistingNonTransient(StreamFilters.partOnlyFilter((Part)topLevelThing3D))
					.filter(child -> child instanceof Part)
					.map(child -> (Part)child)
					.filter(hardwareFilter)
					.collect(Collectors.toList());
		} else {
		
			return topLevelThing3D.streamExistingNonTransient()
					.filter(child -> child instanceof Part)
					.map(child -> (Part)child)
					.filter(hardwareFilter)
					.collect(Collectors.toList());
		}
	}
	
	/**
	 * Sums the counts from the non-fastener map, which equals the number of matching part
	 * instances.
	 */
	public static int getNonFastenerHardwareQuantityInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		int quantity = 0;
		
		Map<String, Integer> nonPEMs = getNonFastenerHardwareQuantityMapInThing3D(topLevelThing3D, customerHardware);
		
		for ( Map.Entry<String, Integer> entry : nonPEMs.entrySet() ) {
			quantity += entry.getValue();
		}
		
		return quantity;
	}
	
	/**
	 * Here isHardware is always required, and customerHardware only narrows further to
	 * non-template parts. Parts come from getPartsToVisit, so a sheet part contributes only what
	 * lies on its initial face's flats.
	 */
	public static Map<String, Integer> getNonFastenerHardwareQuantityMapInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		Predicate<Part> hardwareFilter = part -> part.isHardware();
		
		Predicate<Part> customerFilter = part -> customerHardware ? 
				!part.getDesignTraits().isTemplate() :
				true;
				
		Predicate<Part> nonFastenerFilter = StreamFilters.getNonFastenerPartFilter();
		
		Map<String, Integer> hardware = new HashMap<String, Integer>();
		
		List<Part> parts = getPartsToVisit(topLevelThing3D);

		parts.stream()
			.filter(hardwareFilter)
			.filter(customerFilter)
			.filter(nonFastenerFilter)
			.forEach(part -> {
				int num = 1;
				if ( hardware.containsKey(part.getPartnumber()) ) {
					num += (hardware.get(part.getPartnumber()));
				}
				hardware.put(part.getPartnumber(), num);});
		
		return hardware;
	}
	
	// For a sheet part only the parts on its initial face's flats are visited
	private static List<Part> getPartsToVisit(Thing3D topLevelThing3D) {
		List<Part> parts;
		if ( ThingInterrogator.isSheetPart(topLevelThing3D) ) {
			ThickFace f = topLevelThing3D.getInitialFace();
			// A sheet part without an initial face contributes no parts.
			if ( f == null ) {
				return new ArrayList<Part>();
			}
			parts = PartCollector.getAllParts(f.getFlats());
		} else {
			parts = PartCollector.getAllParts(topLevelThing3D);
		}
		return parts;
	}
	
	public static int getQuantityInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		int quantity = 0;
		
		Map<String, Integer> hardware = getHardwareInThing3D(topLevelThing3D, customerHardware);
		
		for ( Map.Entry<String, Integer> entry : hardware.entrySet() ) {
			quantity += entry.getValue();
		}
		
		return quantity;
	}
	
	/**
	 * This has the same counting and filters as the non-fastener map except for the last filter.
	 * It collects over the whole tree, with no narrowing for sheet parts.
	 */
	public static Map<String, Integer> getNonPEMHardwareQuantityMapInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		Predicate<Part> hardwareFilter = part -> part.isHardware();
		
		Predicate<Part> customerFilter = part -> customerHardware ? 
				!part.getDesignTraits().isTemplate() :
				true;
				
		Predicate<Part> nonPEMFilter = StreamFilters.getNonPemPartFilter();
		
		Map<String, Integer> hardware = new HashMap<String, Integer>();
		
		PartCollector.getAllParts(topLevelThing3D).stream()
			.filter(hardwareFilter)
			.filter(customerFilter)
			.filter(nonPEMFilter)
			.forEach(part -> {
				int num = 1;
				if ( hardware.containsKey(part.getPartnumber()) ) {
					num += (hardware.get(part.getPartnumber()));
				}
				hardware.put(part.getPartnumber(), num);});
		
		return hardware;
	}
	
	public static int getNonPEMQuantityInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		int quantity = 0;
		
		Map<String, Integer> nonPEMs = getNonPEMHardwareQuantityMapInThing3D(topLevelThing3D, customerHardware);
		
		for ( Map.Entry<String, Integer> entry : nonPEMs.entrySet() ) {
			quantity += entry.getValue();
		}
		
		return quantity;
	}
	
	/**
	 * This overload dispatches to the Thing3D overload when it can, and otherwise returns an empty
	 * list.
	 */
	public static List<Part> getNonPEMHardwareInThing3D(Thing topLevelThing, boolean customerHardware) {
		if ( topLevelThing instanceof Thing3D ) {
			return getNonPEMHardwareInThing3D((Thing3D)topLevelThing, customerHardware);
		} 
		return new ArrayList<Part>();
	}
	
	public static List<Part> getNonPEMHardwareInThing3D(Thing3D topLevelThing3D, boolean customerHardware) {
		return streamNonPEMHardwareInThing3D(topLevelThing3D, customerHardware).collect(Collectors.toList());
	}
	
	/**
	 * The returned stream is lazy; parts are filtered in this order: parent assembly, non-PEM,
	 * then hardware by customer flag.
	 */
	public static Stream<Part> streamNonPEMHardwareInThing3D(Thing topThing, boolean customerHardware) {
		return PartCollector.streamNonSheetParts(topThing)
			.filter(part -> part.getParentAssembly() != null)
			.filter(StreamFilters.getNonPemPartFilter())
			.filter(StreamFilters.getHardwarePartFilter(customerHardware));
	}
	
	/**
	 * This is the same as streamNonPEMHardwareInThing3D but without the non-PEM filter.
	 */
	public static Stream<Part> streamHardwareInThing3D(Thing topThing, boolean customerHardware) {
		return PartCollector.streamNonSheetParts(topThing)
					.filter(part -> part.getParentAssembly() != null)
					.filter(StreamFilters.getHardwarePartFilter(customerHardware));
	}
}
