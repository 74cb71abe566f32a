/*
 * Keeps an ordered collection of work instructions together with header data, a separate list of
 * instruction ID strings used for ordering, and two persisted flags. Queries filter the entries by
 * concrete type (controller or premade controller) or by view type through
 * streamEntries(viewType). Several getters hand out the live entries list, while the filtered
 * queries return new lists. The runAfterImport methods rewrite instructionOrder strings,
 * controller table names and per-entry IDs in place. Subclasses supply copy through the protected
 * copy constructor.
 */
package com.melrivel.datamodel;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.TappedHole;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.StringHelpers;
import com.melrivel.workstations.header.HeaderData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Persist(refName = "TopLevelInstruction")
public abstract class TopLevelInstructionData {

@Persist
protected HeaderData headerData;

@PersistList(refName = "entries", argType = WorkInstructionData.class)
protected List<WorkInstructionData> entries;

/**
 * These are plain strings rather than object references; the import checks below strip type
 * suffixes from them and fix degree signs in them.
 */
@PersistList(refName = "instructionOrder", argType = String.class)
protected List<String> instructionOrder;

/**
 * The copy constructor does not carry this flag over, so a copy starts with it false.
 */
@Persist
private boolean fromProcessDriven;

@Persist
private boolean useOldDimensionedViews;

/**
 * Here the entries start as a LinkedList, while copies use an ArrayList, so index-based calls such
 * as get and set walk the list in this case.
 */
public TopLevelInstructionData() {
	this.entries = new LinkedList<>();
	this.instructionOrder = new ArrayList<>();
	this.headerData = new HeaderData();
	this.useOldDimensionedViews = true;
}

/**
 * The list is new but the entry objects are shared with other; the header is duplicated through
 * HeaderData.copy, and the order list starts empty.
 */
protected TopLevelInstructionData(final TopLevelInstructionData other) {
	this.entries = new ArrayList<>(other.entries);
	this.instructionOrder = new ArrayList<>();
	this.headerData = other.headerData.copy();
	this.useOldDimensionedViews = true;
}

public abstract TopLevelInstructionData copy();

/**
 * Only ControllerInstructionData entries are searched and the first match wins; a miss logs an
 * error and returns null rather than throwing.
 */
public WorkInstructionData getEntryByTableName(final String tableName) {
	Optional<WorkInstructionData> instruction = this.entries.stream()
			.filter((WorkInstructionData entry) -> (entry instanceof ControllerInstructionData))
			.filter((WorkInstructionData controllerInstruction) -> ((ControllerInstructionData) controllerInstruction).getTableName().equals(tableName))
			.findFirst();

	if (!instruction.isPresent()) {
		Logger.getInstance().addEntry("error", "No WorkInstruction found with tableName: " + tableName);
		return null;
	}
	return instruction.get();
}

/**
 * Works the same way, but only over entries whose view type passes isViewType(viewType).
 */
public WorkInstructionData getEntryByTableName(final String tableName, final WorkInstructionData.VIEW_TYPE viewType) {
	Optional<WorkInstructionData> instruction = this.getEntries(viewType).stream()
			.filter((WorkInstructionData entry) -> (entry instanceof ControllerInstructionData))
			.filter((WorkInstructionData controllerInstruction) -> ((ControllerInstructionData) controllerInstruction).getTableName().equals(tableName))
			.findFirst();

	if (!instruction.isPresent()) {
		Logger.getInstance().addEntry("error", "No WorkInstruction found with tableName: " + tableName + " and VIEW_TYPE: " + viewType);
		return null;
	}
	return instruction.get();
}

public List<String> getTableNames() {
	return this.entries.stream()
			.filter((WorkInstructionData entry) -> (entry instanceof ControllerInstructionData))
			.map((WorkInstructionData entry) -> ((ControllerInstructionData) entry))
			.map((ControllerInstructionData controllerInstruction) -> controllerInstruction.getTableName())
			.collect(Collectors.toList());
}

public List<String> getTableNames(final WorkInstructionData.VIEW_TYPE viewType) {
	return this.getEntries(viewType).stream()
			.filter((WorkInstructionData entry) -> (entry instanceof ControllerInstructionData))
			.map((WorkInstructionData entry) -> ((ControllerInstructionData) entry))
			.map((ControllerInstructionData controllerInstruction) -> controllerInstruction.getTableName())
			.collect(Collectors.toList());
}

/**
 * Reverses the list in place; with [A,B,C], idx 2 moves C to the end (no change), idx 1 gives
 * [A,C,B], and idx 0 gives [C,B,A].
 */
public void reverse() {
	int idx = this.entries.size();
	while (--idx >= 0) {
		this.entries.add(this.entries.remove(idx));
	}
}

public List<WorkInstructionData> getGeneratedWorkInstructions() {
	// A new list is returned, so changing it does not alter entries.
	List<WorkInstructionData> instructions = new ArrayList<>();
	this.entries.stream()
			.filter(wi -> wi instanceof ControllerInstructionData
					&& !(((ControllerInstructionData) wi) instanceof PremadeControllerInstructionData))
			.forEach(wi -> {
				instructions.add(wi);
			});
	return instructions;
}

/**
 * Returns the controller entries that getGeneratedWorkInstructions leaves out.
 */
public List<ControllerInstructionData> getPremadeControllerInstructions() {
	List<ControllerInstructionData> premadeInstructions = new ArrayList<>();
	this.entries.stream()
			.filter(wi -> wi instanceof ControllerInstructionData
					&& (ControllerInstructionData) wi instanceof PremadeControllerInstructionData)
			.forEach((WorkInstructionData f) -> {
				premadeInstructions.add(((ControllerInstructionData) f));
			});
	return premadeInstructions;
}

public List<ControllerInstructionData> getControllerInstructionsAlwaysDisplayingGoodSide() {
	return this.entries.stream()
			.filter(entry -> entry instanceof ControllerInstructionData)
			.map(entry -> (ControllerInstructionData) entry)
			.filter(controllerInstruction -> controllerInstruction.alwaysDisplaysGoodSide())
			.collect(Collectors.toList());
}

public boolean isEmpty() {
	return this.entries.isEmpty();
}

public void clear() {
	this.entries.clear();
}

public int size() {
	return this.entries.size();
}

/**
 * The argument is copied first so that passing getEntries() itself survives clear; addAll then
 * skips nulls and duplicates, so [A,null,A] stores [A].
 */
public final void setEntries(final List<WorkInstructionData> entries) {
	final List<WorkInstructionData> toAdd = new ArrayList<>(entries);
	clear();
	addAll(toAdd);
}

/**
 * Unlike setEntries, this stores the caller's list itself with no filtering, so later changes to
 * that list show here and any nulls or duplicates are kept.
 */
public final void resetEntries(final List<WorkInstructionData> entries) {
	this.entries = entries;
}

public final void setEntriesAsImported() {
	this.entries.forEach((entry) -> entry.setImported(true));
}

/**
 * Returns the live list, so a caller that changes it changes this collection; getInstructions does
 * the same.
 */
public List<WorkInstructionData> getEntries() {
	return this.entries;
}

public Stream<WorkInstructionData> streamEntries() {
	return this.entries.stream();
}

/**
 * A new list is built on each call, and getInstruction(viewType, index) counts its index within
 * this filtered list.
 */
public List<WorkInstructionData> getEntries(final WorkInstructionData.VIEW_TYPE viewType) {
	return streamEntries(viewType).collect(Collectors.toList());
}

public Stream<WorkInstructionData> streamEntries(final WorkInstructionData.VIEW_TYPE viewType) {
	return this.streamEntries().filter(entry -> entry.getViewType().isViewType(viewType));
}

/**
 * Unlike the collection overload, this adds everything with no null or duplicate filtering.
 */
public void addAll(final TopLevelInstructionData listToAppend) {
	this.entries.addAll(listToAppend.entries);
}

/**
 * contains uses the entries' equals, so for PremadeWorkInstructionData only premadeID counts, and
 * an entry added earlier in the same call blocks a later equal one.
 */
public void addAll(final Collection<? extends WorkInstructionData> workInstructions) {
	workInstructions.stream()
			.filter(entry -> null != entry && !this.entries.contains(entry))
			.forEach(f -> {
				this.entries.add(f);
			});
}

public void add(final WorkInstructionData instruction) {
	this.entries.add(instruction);
}

public void add(final int index, final WorkInstructionData instructions) {
	this.entries.add(index, instructions);
}

/**
 * A null reference does nothing; a reference that is not found causes the instruction to be
 * appended at the end.
 */
public void addAfter(final WorkInstructionData instructionToAdd, final WorkInstructionData reference) {
	if (null != reference) {
		int refIndex = indexOf(reference);
		if (refIndex > -1 && refIndex < entries.size()) {
			int index = refIndex + 1;
			add(index, instructionToAdd);
		} else {
			add(instructionToAdd);
		}
	}
}

public int indexOf(final WorkInstructionData instruction) {
	return this.entries.indexOf(instruction);
}

/**
 * With fewer than two entries this does nothing; otherwise an out-of-range index throws from
 * Collections.swap.
 */
public void swapEntries(final int fromIndex, final int toIndex) {
	if (this.entries.size() > 1) {
		Collections.swap(this.entries, fromIndex, toIndex);
	}
}

public void set(final int index, final WorkInstructionData instruction) {
	this.entries.set(index, instruction);
}

public void removeEntry(final WorkInstructionData instruction) {
	this.entries.remove(instruction);
}

public void removeEntryByViewType(final WorkInstructionData instruction) {
	final WorkInstructionData.VIEW_TYPE viewTypeToRemove = instruction.getViewType();
	// Removes every entry that is equal to the instruction and has the identical view type, so an
	// equal entry under a different view type stays.
	this.entries.removeIf(entry -> entry.getViewType() == viewTypeToRemove && entry.equals(instruction));
}

public WorkInstructionData remove(final int index) {
	return this.entries.remove(index);
}

public List<WorkInstructionData> getInstructions() {
	return this.entries;
}

public Stream<WorkInstructionData> streamInstructions() {
	return this.entries.stream();
}

@SuppressWarnings("unchecked")
public <T extends WorkInstructionData> Stream<T> streamInstructions(final Class<T> classToCollect) {
	return streamInstructions().filter(StreamFilters.isAssignableFromClassFilter(classToCollect)).map(entry -> (T) entry);
}

public void removeInstructions(final Collection<? extends WorkInstructionData> instructions) {
	this.entries.removeAll(instructions);
}

public WorkInstructionData getInstruction(final int index) throws IndexOutOfBoundsException {
	return this.entries.get(index);
}

/**
 * The index counts only the entries that match viewType, not all entries.
 */
public WorkInstructionData getInstruction(final WorkInstructionData.VIEW_TYPE viewType, final int index) throws IndexOutOfBoundsException {
	return this.getEntries(viewType).get(index);
}

public List<String> getInstructionOrder() {
	return instructionOrder;
}

public void setInstructionOrder(final List<String> instructionOrder) {
	this.instructionOrder = instructionOrder;
}

/**
 * The method walks backwards, cutting each ID at its last "PDF", or failing that its last "Image",
 * and trimming the rest: "Panel PDF" becomes "Panel", while "PDFPanel" becomes "".
 */
public void runAfterImportInstructionOrderChecks() {
	//remove the trailing 'PDF' or 'Image' from the instruction IDs
	int idx = this.instructionOrder.size();
	while (--idx >= 0) {
		String instructionID = this.instructionOrder.get(idx);
		int lastIndex = instructionID.lastIndexOf("PDF");
		if (lastIndex != -1) {
			instructionID = instructionID.substring(0, lastIndex).trim();
			this.instructionOrder.set(idx, instructionID);
		} else {
			lastIndex = instructionID.lastIndexOf("Image");
			if (lastIndex != -1) {
				instructionID = instructionID.substring(0, lastIndex).trim();
				this.instructionOrder.set(idx, instructionID);
			}
		}
	}
}

public void runAfterImportTappedHoleChecks() {
	//rewrite old screw sizes in the table names
	this.streamInstructions(ControllerInstructionData.class).forEach(ci -> {
		final String tableName = ci.getTableName();
		ci.setTableName(TappedHole.replaceOldScrewSizeInString(tableName));
	});
}

public void runAfterImportIdChecks() {
	//correct degree symbols in the instruction order
	int idx = this.instructionOrder.size();
	while (--idx >= 0) {
		String instructionID = this.instructionOrder.get(idx);
		String degreeSymbol = "\u00B0";
		// Only IDs that contain the degree sign are rewritten; after that, every entry runs its
		// own ID check.
		if (instructionID.contains(degreeSymbol)) {
			instructionID = StringHelpers.correctDegreesIn(instructionID);
			this.instructionOrder.set(idx, instructionID);
		}
	}
	this.streamEntries().forEach(WorkInstructionData::runAfterImportIdChecks);
}

public HeaderData getHeaderData() {
	return headerData;
}

public void setHeaderData(final HeaderData headerData) {
	this.headerData = headerData;
}

public boolean isFromProcessDriven() {
	return fromProcessDriven;
}

public void setFromProcessDriven(final boolean fromProcessDriven) {
	this.fromProcessDriven = fromProcessDriven;
}

public boolean isUseOldDimensionedViews() {
	return useOldDimensionedViews;
}

public void setUseOldDimensionedViews(final boolean useOldDimensionedViews) {
	this.useOldDimensionedViews = useOldDimensionedViews;
}

public Stream<IReferable> gatherReferables() {
	return this.entries.stream().flatMap(WorkInstructionData::gatherReferables);
}

public Stream<IReference> gatherReferences() {
	return this.entries.stream().flatMap(WorkInstructionData::gatherReferences);
}

}
