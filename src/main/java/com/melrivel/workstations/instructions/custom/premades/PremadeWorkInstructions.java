/*
 * Holds the premade work instructions of a thing, grouped by design-process id in a concurrent map
 * of insertion-ordered sets. Instructions arrive through the add methods or through importYAML.
 * importYAML builds a fresh collection from a map of id to raw instruction maps and installs it on
 * the thing. exportPD writes the same grouping back into a parent map. Queries flatten every set
 * and filter by design-process id or by the version id of each instruction's thing of interest.
 */
package com.melrivel.workstations.instructions.custom.premades;

import com.melrivel.datamodel.PremadeWorkInstructionData;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.collections.MapHelpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PremadeWorkInstructions {

	/**
	 * Keys are design-process ids. Each LinkedHashSet keeps insertion order and drops instructions
	 * that are equal by equals. The map is concurrent, but the sets inside it are plain
	 * LinkedHashSets.
	 */
	private final ConcurrentHashMap<String, Set<PremadeWorkInstructionData>> instructions;

	/**
	 * Returns the live map, so changes made through it change this object.
	 */
	public Map<String, Set<PremadeWorkInstructionData>> getInstructionMap() {
		return this.instructions;
	}

	public Stream<PremadeWorkInstructionData> streamInstructions() {
		return getInstructionMap().values().stream().flatMap(value -> value.stream());
	}

	public List<PremadeWorkInstructionData> getInstructions() {
		return this.streamInstructions().collect(Collectors.toList());
	}

	public boolean hasInstructions() {
		return !getInstructionMap().isEmpty();
	}

	/**
	 * Matches on each instruction's own design-process id, not on the key it is filed under. The
	 * two can differ when the two-argument add is given another id.
	 */
	public List<PremadeWorkInstructionData> getInstructionsForDesignProcessID(String id) {
		return instructions.values().stream().flatMap(v -> v.stream()).filter(pi -> pi.getDesignProcessID().equals(id))
				.collect(Collectors.toList());
	}

	/**
	 * Instructions without a thing of interest are skipped. The rest match when their version id
	 * equals the given thing's version id.
	 */
	public List<PremadeWorkInstructionData> getInstructionsForThisThing(Thing3D thing) {
		return instructions.values().stream().flatMap(v -> v.stream()).filter(v -> v.getThingOfInterest().isPresent())
				.filter(v -> v.getThingOfInterest().get().getVersionID().equals(thing.getVersionID()))
				.collect(Collectors.toList());
	}

	public void addInstructionForDesignProcess(PremadeWorkInstructionData instruction) {
		addInstructionForDesignProcess(instruction.getDesignProcessID(), instruction);
	}

	/**
	 * Creates the set the first time an id is used. Adding an instruction that is already in the
	 * set changes nothing.
	 */
	public void addInstructionForDesignProcess(String id, PremadeWorkInstructionData instruction) {
		if (!instructions.containsKey(id)) {
			instructions.put(id, new LinkedHashSet<>());
		}
		instructions.get(id).add(instruction);
	}

	public void addInstructionsForDesignProcess(String id, List<PremadeWorkInstructionData> instructions) {
		instructions.forEach(f -> addInstructionForDesignProcess(id, f));
	}

	/**
	 * Files each instruction under its own design-process id.
	 */
	public void addInstructions(List<PremadeWorkInstructionData> instructions) {
		instructions
				.forEach(instruction -> addInstructionForDesignProcess(instruction.getDesignProcessID(), instruction));
	}

	public void clearInstructions() {
		instructions.clear();
	}

	public void clearInstructionsForDesignProcess(String id) {
		instructions.remove(id);
	}

	/**
	 * Does nothing for an unknown id. A set emptied this way stays in the map, so hasInstructions
	 * and isEmpty still count its id.
	 */
	public void removeInstruction(String designProcessID, PremadeWorkInstructionData pwi) {
		if (instructions.containsKey(designProcessID)) {
			instructions.get(designProcessID).remove(pwi);
		}
	}

	public void removeInstruction(PremadeWorkInstructionData premade) {
		MapHelpers.removeValueFromMap(instructions, premade);
	}

	public PremadeWorkInstructions() {
		instructions = new ConcurrentHashMap<>();
	}

	/**
	 * Keys of each raw instruction map are trimmed before parsing. Entries for which
	 * PremadeWorkInstructionData.importYAML yields nothing are dropped. The thing's previous
	 * premade instructions are replaced even when nothing was imported.
	 */
	public static void importYAML(Thing3D thing, Map<String, List<Map<String, Object>>> premadeMap) {
		PremadeWorkInstructions premadeWorkInstructions = new PremadeWorkInstructions();
		premadeMap.entrySet().stream().forEach(entry -> {
			entry.getValue().forEach(value -> {
				Map<String, Object> cleanedMap = cleanUpInstructionMapKeys(value);
				PremadeWorkInstructionData.importYAML(thing, cleanedMap).ifPresent(
						premadeWI -> premadeWorkInstructions.addInstructionForDesignProcess(entry.getKey(), premadeWI));
			});
		});

		thing.setPremadeInstructions(premadeWorkInstructions);
	}

	private static Map<String, Object> cleanUpInstructionMapKeys(Map<String, Object> instructionMap) {
		Map<String, Object> cleanedMap = new HashMap<>();
		for (Map.Entry<String, Object> entry : instructionMap.entrySet()) {
			// If two keys trim to the same text, the one met later in iteration overwrites the
			// earlier one.
			String key = StringHelpers.trimLeadingNTrailingBadCharacters(entry.getKey());
			cleanedMap.put(key, entry.getValue());
		}
		return cleanedMap;
	}

	/**
	 * Adds nothing to parentMap when no ids are present. An id whose set is empty still exports as
	 * an empty list.
	 */
	public void exportPD(Map<String, Object> parentMap) {
		Map<String, Object> exportMap = new LinkedHashMap<>();
		getInstructionMap().entrySet().stream().forEach(entry -> {
			List<Map<String, Object>> premadeList = entry.getValue().stream()
					.map(instruction -> instruction.exportPD()).collect(Collectors.toList());
			exportMap.put(entry.getKey(), premadeList);
		});
		if (!exportMap.isEmpty()) {
			parentMap.put("PremadeWorkInstructions", exportMap);
		}
	}

	/**
	 * Counts design-process ids, which are the map keys, not the instructions inside their sets.
	 */
	public int getInstructionCount() {
		return instructions.size();
	}

	public boolean isEmpty() {
		return instructions.isEmpty();
	}

	/**
	 * Applies the same thing of interest to every instruction in every set.
	 */
	public void updateThingOfInterest(Thing thingOfInterest) {
		instructions.values().stream().flatMap(instructionSet -> instructionSet.stream()).forEach(
				instruction -> instruction.updateThingOfInterest(thingOfInterest));
		
	}

}
