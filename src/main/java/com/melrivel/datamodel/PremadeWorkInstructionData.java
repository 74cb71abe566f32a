/*
 * Represents a premade work instruction that is backed by an image or PDF held in an ImageWIData,
 * along with its own design process ID, display name, notes and a premade ID. That premade ID
 * alone decides equality and hashing. exportPD flattens these fields into a string-keyed map.
 * importYAML reads such a map back through the nested Builder, which fills a fresh instance
 * through setters and then loads the image from a file, from an image string, or from nothing.
 * Notes go out through exportANote and come back through importNotes, which keeps only notes that
 * report themselves valid.
 */
package com.melrivel.datamodel;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.logger.Logger;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing3D;
import com.melrivel.things.notes.Note;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.workstations.HasDesignProcessID;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

@Persist(refName = "PremadeWorkInstruction")
public class PremadeWorkInstructionData extends WorkInstructionData implements HasNotes, HasDesignProcessID {

/**
 * These keys are shared by exportPD and importYAML, so changing any of these strings stops
 * previously exported maps from importing.
 */
private static final String DESIGN_PROCESS_ID_STR = "Design Process ID";
private static final String CATEGORY_STR = "Category";
private static final String IMAGE_STR = "imageString";
private static final String PREMADE_WI_TYPE_STR = "Premade WI Type";
private static final String NOTES_STR = "Notes";
private static final String CUSTOM_NAME_STR = "Custom Name";
private static final String ID_STR = "ID";
private static final String VIEW_TYPE_STR = "VIEW_TYPE";

/**
 * The type is written to maps by name with toString, and read back either by valueOf in
 * setPremadeType(String) or by the "PDF" comparison in importYAML.
 */
public static enum PREMADE_WI_TYPE {
    PDF,
    IMAGE
}

@Persist(refName = "ImageWI")
private ImageWIData imageWIData;

@Persist
private String designProcessID;

@Persist
private PREMADE_WI_TYPE premadeType;

@Persist
protected String instructionName;

@PersistList(argType = Note.class)
private final List<Note> notes;

@Persist
private String premadeID;

/**
 * This field carries no persistence annotation, so it starts at 0 in every new instance and
 * changes only through setInstructionIndex.
 */
private int instructionIndex;

/**
 * A new instance starts as a PDF type with empty strings and the PDFWI view type; Builder.buildFor
 * starts from this state and overwrites the fields.
 */
public PremadeWorkInstructionData() {
	super();
	imageWIData = new ImageWIData();
	instructionName = "";
	this.designProcessID = "";
	this.premadeType = PREMADE_WI_TYPE.PDF;
	this.notes = new ArrayList<>();
	this.premadeID = "";
	setViewType(VIEW_TYPE.PDFWI);
}

/**
 * Like the no-argument form, this one starts with an empty ImageWIData.
 */
public PremadeWorkInstructionData(final String category, final String designProcessID, final Thing3D thingOfInterest) {
	super(category, designProcessID, thingOfInterest);
	imageWIData = new ImageWIData();
	instructionName = "";
	// This class keeps its own copy of the ID as well as passing it to the superclass, and the
	// overridden getDesignProcessID returns this copy.
	this.designProcessID = designProcessID;
	this.premadeType = PREMADE_WI_TYPE.PDF;
	this.notes = new ArrayList<>();
	this.premadeID = "";
	setViewType(VIEW_TYPE.PDFWI);
}

public String getPremadeID() {
	return premadeID;
}

public void setPremadeID(final String premadeID) {
	this.premadeID = premadeID;
}

public ImageWIData getPremadeImageWI() {
	return imageWIData;
}

/**
 * toString delegates here, so an instance prints as the file name of its image.
 */
public String getFilename() {
	return imageWIData.getFileName();
}

@Override
public String toString() {
	return getFilename();
}

public ImageWIData getImageWIData() {
	return imageWIData;
}

public void setImageWIData(final ImageWIData imageWI) {
	this.imageWIData = imageWI;
}

@Override
public void setDesignProcessID(final String designProcessID) {
	this.designProcessID = designProcessID;
}

@Override
public String getDesignProcessID() {
	return designProcessID;
}

/**
 * When the name is null or empty, this falls back to the design process ID, so name "" with ID
 * "DP-4" gives "DP-4"; getTableName and exportPD both use this result.
 */
public String getInstructionName() {
	if ((instructionName == null) || instructionName.isEmpty()) {
		return designProcessID;
	}
	return instructionName;
}

public void setInstructionName(final String name) {
	this.instructionName = name;
}

@Override
public String getTableName() {
	return getInstructionName();
}

@Override
public void correctTableNameOnImport() {
	// Only the stored name is corrected; the design-process-ID fallback that getInstructionName
	// may return is left as it is.
	instructionName = StringHelpers.correctDegreesIn(instructionName);
}

public String getPremadeTableName() {
	return getTableName();
}

/**
 * Never empty for this class.
 */
public Optional<PremadeWorkInstructionData> getPremadeInstruction() {
	return Optional.of(this);
}

public PREMADE_WI_TYPE getPremadeType() {
	return premadeType;
}

public void setPremadeType(final PREMADE_WI_TYPE premadeType) {
	this.premadeType = premadeType;
}

//Convenience method to set the type from its name
public void setPremadeType(final String premadeType) {
	this.premadeType = PREMADE_WI_TYPE.valueOf(premadeType);
}

@Override
public void addNote(final String note) {
	getNotes().add(new Note(note));
}

@Override
public void addNote(final Note note) {
	getNotes().add(note);
}

@Override
public void removeNote(final Note note) {
	getNotes().remove(note);
}

@Override
public void removeNote(final String note) {
	// Removal goes through Note.equals, so a new Note built from the text, with this instruction
	// as owner, removes an entry only if that equality treats the two as equal.
	Note oldNote = new Note(note, this);
	getNotes().remove(oldNote);
}

@Override
public List<Note> getNotes() {
	// Both constructors assign notes, so the fallback list is reached only if the field ends up
	// null, and anything added to that fallback is not kept.
	if (notes != null) {
		return notes;
	}
	return new ArrayList<>();
}

/**
 * The list is cleared before copying, so passing this instance's own list from getNotes leaves it
 * empty.
 */
public void setNotes(final List<Note> notesToAdd) {
	//clear the list
	clearNotes();
	notesToAdd.forEach((noteToAdd) -> {
		addNote(noteToAdd);
	});
}

public void clearNotes() {
	notes.clear();
}

@Override
public boolean containsUnreadNotes() {
	// Returns true when any note has not been viewed by the tech; an empty list gives false.
	return getNotes().stream().anyMatch((n) -> (!n.isViewedByTech()));
}

@Override
public int hashCode() {
	// Only premadeID takes part, matching equals: two instructions with different images but the
	// same ID are equal, and all default-constructed instances share the empty ID.
	int hash = 7;
	hash = (71 * hash) + Objects.hashCode(this.premadeID);
	return hash;
}

@Override
public boolean equals(final Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	// The classes must match exactly, so an instance of a subclass is never equal to this class
	// even when the IDs match.
	if (getClass() != obj.getClass()) {
		return false;
	}
	final PremadeWorkInstructionData other = (PremadeWorkInstructionData) obj;
	if (!Objects.equals(this.premadeID, other.premadeID)) {
		return false;
	}
	return true;
}

public Map<String, Object> exportPD() {
	// The map is a HashMap, so key order in the export is not fixed; when imageWIData is null the
	// image key is left out, and importYAML then rejects the map because it requires that key.
	Map<String, Object> instructionMap = new HashMap<>();
	instructionMap.put(DESIGN_PROCESS_ID_STR, getDesignProcessID());
	instructionMap.put(PREMADE_WI_TYPE_STR, getPremadeType().toString());
	instructionMap.put(CATEGORY_STR, getCategory());
	if (null != imageWIData) {
		instructionMap.put(IMAGE_STR, imageWIData.getImageString());
	}
	instructionMap.put(NOTES_STR, exportNotes());

	// This value comes from getInstructionName, so an unnamed instruction exports its design
	// process ID as the custom name and comes back named after it.
	instructionMap.put(CUSTOM_NAME_STR, getInstructionName());
	instructionMap.put(ID_STR, getPremadeID());
	instructionMap.put(VIEW_TYPE_STR, getViewType().toString());
	return instructionMap;
}

public List<Map<String, Object>> exportNotes() {
	return getNotes().stream().map(note -> exportANote(note)).collect(Collectors.toList());
}

private Map<String, Object> exportANote(final Note note) {
	// A LinkedHashMap keeps the keys in insertion order: viewed, note, the visibility entries,
	// then id.
	Map<String, Object> noteInfo = new LinkedHashMap<>();
	// The "viewed" key is written only when the note has been viewed, so a missing key stands for
	// unviewed.
	if (note.isViewedByTech()) {
		noteInfo.put("viewed", note.isViewedByTech());
	}
	noteInfo.put("note", note.toString());
	note.getVisibilityList().exportToMap(noteInfo);
	noteInfo.put("id", note.getId());
	return noteInfo;
}

//"Custom Name", "ID" and "VIEW_TYPE" are optional; defaults are used when they are missing.
public static Optional<PremadeWorkInstructionData> importYAML(final Thing3D parent, final Map<String, Object> attributeMap) {
	// All five keys must be present or the result is empty; their values are cast without checks,
	// so a value of the wrong type throws ClassCastException.
	if (attributeMap.containsKey(DESIGN_PROCESS_ID_STR)
			&& attributeMap.containsKey(CATEGORY_STR) && attributeMap.containsKey(IMAGE_STR)
			&& attributeMap.containsKey(PREMADE_WI_TYPE_STR) && attributeMap.containsKey(NOTES_STR)) {
		String instructionName = null;
		if (attributeMap.containsKey(CUSTOM_NAME_STR)) {
			instructionName = (String) attributeMap.get(CUSTOM_NAME_STR);
		}
		PREMADE_WI_TYPE premadeType;
		// Any value other than exactly "PDF", including misspellings, becomes IMAGE.
		if (attributeMap.get(PREMADE_WI_TYPE_STR).equals("PDF")) {
			premadeType = PREMADE_WI_TYPE.PDF;
		} else {
			premadeType = PREMADE_WI_TYPE.IMAGE;
		}
		LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.INFO);
		// With no ID key, the ID becomes the image string joined to the custom name; for image
		// "abc" and no custom name this gives "abcnull", because instructionName stays null. With
		// no view-type key, the view type becomes ACTIVE_PDFWI rather than the constructors'
		// PDFWI.
		return new Builder()
				.withCategory((String) attributeMap.get(CATEGORY_STR))
				.withDesignProcessID((String) attributeMap.get(DESIGN_PROCESS_ID_STR))
				.withTableName(instructionName)
				.withPremadeType(premadeType)
				.withNotes(importNotes((List) attributeMap.get(NOTES_STR)))
				.withImageStr((String) attributeMap.get(IMAGE_STR))
				.withPremadeId((String) attributeMap.getOrDefault(ID_STR,
						((String) attributeMap.get(IMAGE_STR) + instructionName)))
				.withViewType(VIEW_TYPE.valueOf((String) attributeMap.getOrDefault(VIEW_TYPE_STR,
						VIEW_TYPE.ACTIVE_PDFWI.toString())))
				.withThing(parent)
				.buildFor(drawOptions);
	}
	return Optional.empty();
}

/**
 * Each raw map goes through Note.importYAML, and a note that fails isValid is dropped instead of
 * failing the whole import; a null list throws.
 */
public static List<Note> importNotes(final List<LinkedHashMap> notesList) {
	List<Note> notes = new ArrayList<>();
	for (LinkedHashMap lhm : notesList) {
		Note newNote = Note.importYAML(lhm);
		if (newNote.isValid()) {
			notes.add(newNote);
		}
	}
	return notes;
}

public int getInstructionIndex() {
	return instructionIndex;
}

public void setInstructionIndex(int instructionIndex) {
	this.instructionIndex = instructionIndex;
}

@Override
public void setResolution(final boolean lowRes) {
	//Intentionally a no-op.
}

/**
 * The defaults mirror the no-argument constructor, and each with-method returns this same builder;
 * buildFor can run more than once, and every call makes a new instance.
 */
public static class Builder {
	private String category = "";
	private String designProcessID = "";
	private String premadeID = "";
	private String tableName = "";
	private PREMADE_WI_TYPE premadeType = PREMADE_WI_TYPE.PDF;
	private VIEW_TYPE viewType = VIEW_TYPE.PDFWI;
	private Optional<Thing3D> thing = Optional.empty();
	private List<Note> notes = new ArrayList<>();
	private Optional<File> inputFile = Optional.empty();
	private Optional<String> imageStr = Optional.empty();

	public Optional<PremadeWorkInstructionData> buildFor(final LayerDrawOptions drawOptions) {
		PremadeWorkInstructionData premadeWI = new PremadeWorkInstructionData();
		premadeWI.setCategory(category);
		premadeWI.setDesignProcessID(designProcessID);
		// The same value is written to both the superclass ID and premadeID, but equals and
		// hashCode read only premadeID.
		premadeWI.setID(premadeID);
		premadeWI.setPremadeID(premadeID);
		premadeWI.setInstructionName(tableName);
		premadeWI.setPremadeType(premadeType);
		premadeWI.setViewType(viewType);
		// setNotes copies the entries into the instance's own list, so later changes to the
		// builder's list do not reach the instruction, although the Note objects themselves are
		// shared.
		premadeWI.setNotes(notes);
		thing.ifPresent(thingOfInterest -> premadeWI.updateThingOfInterest(thingOfInterest));

		// The image is loaded last; on FileNotFoundException the partly built instance is
		// discarded, the message is logged as an error, and the result is empty.
		try {
			ImageWIData imageWI = this.getImageWI(drawOptions);
			premadeWI.setImageWIData(imageWI);
		} catch (FileNotFoundException ex) {
			Logger.getInstance().addEntry("error", ex.getMessage());
			return Optional.empty();
		}
		return Optional.of(premadeWI);
	}

	private ImageWIData getImageWI(final LayerDrawOptions drawOptions) throws FileNotFoundException {
		ImageWIData imageWI;
		// A file takes precedence over an image string; with neither set, the instruction gets an
		// empty ImageWIData, the same as the constructors give.
		if (inputFile.isPresent()) {
			imageWI = new ImageWIData(inputFile.get());
		} else if (imageStr.isPresent()) {
			imageWI = new ImageWIData(imageStr.get());
		} else {
			imageWI = new ImageWIData();
		}
		return imageWI;
	}

	public Builder withCategory(final String category) {
		this.category = category;
		return this;
	}

	public Builder withDesignProcessID(final String designProcessID) {
		this.designProcessID = designProcessID;
		return this;
	}

	public Builder withPremadeId(final String premadeID) {
		this.premadeID = premadeID;
		return this;
	}

	public Builder withTableName(final String tableName) {
		this.tableName = tableName;
		return this;
	}

	public Builder withPremadeType(final PREMADE_WI_TYPE premadeType) {
		this.premadeType = premadeType;
		return this;
	}

	public Builder withViewType(final VIEW_TYPE viewType) {
		this.viewType = viewType;
		return this;
	}

	public Builder withThing(final Thing3D thing) {
		// A null argument becomes empty, so buildFor then skips updateThingOfInterest.
		this.thing = Optional.ofNullable(thing);
		return this;
	}

	public Builder withThing(final Optional<Thing3D> thing) {
		this.thing = thing;
		return this;
	}

	public Builder withNotes(final List<Note> notes) {
		this.notes = notes;
		return this;
	}

	public Builder withInputFile(final File inputFile) {
		// Passing null clears any earlier file, which lets a previously given image string be used
		// instead.
		this.inputFile = Optional.ofNullable(inputFile);
		return this;
	}

	public Builder withImageStr(final String imageStr) {
		this.imageStr = Optional.ofNullable(imageStr);
		return this;
	}

}

}
