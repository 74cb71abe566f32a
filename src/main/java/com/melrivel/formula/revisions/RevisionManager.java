/*
 * Holds a revision number, an ordered list of revision changes each tagged with the version it
 * applies to, a map from new to old part names, and a list of part names added. The
 * get*ForRevision methods filter the change list by kind and by the revision number of the
 * Revisionable passed in, which is read from that object's own manager rather than this one.
 * getOldPartForPart matches a new part to an old one through a chain of looser and looser name and
 * partnumber tests. exportPD writes nothing while the revision is 1, and the two import helpers
 * read both a flat layout and a nested "Revision Manager" layout.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The RevisionManager contains revision information for a part. Each revision
 * is described by a list of revision changes and its own revision number
 * (starting at 1). Revision changes are kept in the order they are added.
 *
 * To keep track of the parts in one revision and the previous revision a
 * conversion between a part name in Rev N and Rev N - 1 is kept.
 */
public class RevisionManager {

	/**
	 * getOldPartForPart consults these first; a second put for the same new name replaces the
	 * earlier old name.
	 */
	public void putNewToOldPartNameConversion(String newName, String oldName) {
		newToOldPartNameConversions.put(newName, oldName);
	}

	public void addPartsAddedInRevision(String newPartName) {
		if (newPartsAddedInRevision == null) {
			newPartsAddedInRevision = new ArrayList<>();
		}
		newPartsAddedInRevision.add(newPartName);

	}

	// for importing data only
	public void setPartsAddedInRevision(List<String> newPartNames) {
		if (newPartsAddedInRevision == null) {
			newPartsAddedInRevision = new ArrayList<>();
		}
		newPartsAddedInRevision = newPartNames;
	}

	public List<String> getPartsAddedInRevision() {
		return this.newPartsAddedInRevision;
	}

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public List<AbstractRevisionChange> getRevisionChanges() {
		return revisionChanges;
	}

	public void setRevisionChanges(List<AbstractRevisionChange> revisions) {
		revisionChanges = revisions;
	}

	/**
	 * The list is created here only if a setter left it null; appending keeps changes in insertion
	 * order, which every filter below preserves.
	 */
	public final void addRevisionModification(AbstractRevisionChange revision) {
		if (revisionChanges == null) {
			revisionChanges = new ArrayList<AbstractRevisionChange>();
		}
		revisionChanges.add(revision);
	}

	public void clearRevisionModifications() {
		revisionChanges.clear();
	}

	/**
	 * Example: if the revisionable's manager is at revision 3, every change with version 3 is
	 * returned in insertion order, both modifications and transfers.
	 */
	public List<AbstractRevisionChange> getAllChangesForRevision(Revisionable revisionable) {
		List<AbstractRevisionChange> revMods = new ArrayList<AbstractRevisionChange>();
		int revisionNumber = revisionable.getRevisionManager().getRevision();

		if (revisionChanges != null) {
			for (AbstractRevisionChange rm : revisionChanges) {
				if (rm.getVersion().intValue() == revisionNumber) {
					revMods.add(rm);
				}
			}
		}
		return revMods;
	}

	public List<AbstractRevisionTransfer> getAllTransfersForRevision(Revisionable revisionable) {
		List<AbstractRevisionTransfer> revMods = new ArrayList<>();
		int revisionNumber = revisionable.getRevisionManager().getRevision();

		if (revisionChanges != null) {
			for (AbstractRevisionChange rm : revisionChanges) {
				if (rm instanceof AbstractRevisionTransfer && rm.getVersion().intValue() == revisionNumber) {
					revMods.add( (AbstractRevisionTransfer)rm);
				}
			}
		}
		return revMods;
	}

	/**
	 * With getNonParameterTransfers this splits getAllTransfersForRevision into two disjoint
	 * lists, each in the original order.
	 */
	public List<AbstractRevisionTransfer> getParameterTransfers(Revisionable revisionable) {
		List<AbstractRevisionTransfer> parameterTransfers = new ArrayList<>();
		for (AbstractRevisionTransfer transfer : getAllTransfersForRevision(revisionable)) {
			if (transfer instanceof ParameterTransferModification || transfer instanceof NumericParameterTransferModification) {
				parameterTransfers.add(transfer);
			}
		}
		return parameterTransfers;
	}

	public List<AbstractRevisionTransfer> getNonParameterTransfers(Revisionable revisionable) {
		List<AbstractRevisionTransfer> nonParameterTransfers = new ArrayList<>();
		for (AbstractRevisionTransfer transfer : getAllTransfersForRevision(revisionable)) {
			if (!(transfer instanceof ParameterTransferModification) && !(transfer instanceof NumericParameterTransferModification)) {
				nonParameterTransfers.add(transfer);
			}
		}
		return nonParameterTransfers;
	}

	public List<AbstractRevisionModification> getAllModsForRevision(Revisionable revisionable) {
		List<AbstractRevisionModification> revMods = new LinkedList<AbstractRevisionModification>();
		int revisionNumber = revisionable.getRevisionManager().getRevision();

		if (revisionChanges != null) {
			for (AbstractRevisionChange rm : revisionChanges) {
				if (rm instanceof AbstractRevisionModification && rm.getVersion().intValue() == revisionNumber) {
					revMods.add( (AbstractRevisionModification)rm);
				}
			}
		}
		return revMods;
	}

	/**
	 * Returns the oldPart/oldAssembly in the list that corresponds to
	 * newPart/newAssembly. If no matching part is found, it returns null.
	 *
	 * todo: make this compare parts, assemblies, transforms, etc.
	 */
	public Part getOldPartForPart(Part newPart, List<Part> oldParts) {
		// An explicit conversion wins if an old part has that name, compared case-insensitively;
		// if none does, matching falls through to the tests below.
		if (newToOldPartNameConversions.containsKey(newPart.getName())) {
			String oldName = newToOldPartNameConversions.get(newPart.getName());
			for (Part part : oldParts) {
				if (part.getName().equalsIgnoreCase(oldName)) {
					return part;
				}
			}
		}
		// Each loop returns the first match in list order, so the order of oldParts decides ties.
		if (!newPart.getPartnumber().isEmpty()) {
			for (Part part : oldParts) {
				if (part.getPartnumber().equalsIgnoreCase(newPart.getPartnumber())) {
					return part;
				}
			}
		}
		if (newPart.getName() !=null && !newPart.getName().isEmpty()) {
			for (Part part : oldParts) {
				if (part.getName().equalsIgnoreCase(newPart.getName())) {
					return part;
				}
			}
		}
		for (Part part : oldParts) {
			if (part.getDisplayName().equalsIgnoreCase(newPart.getDisplayName()) ) {
				return part;
			}
		}
		// Looser than the exact test above: an old display name "Left Bracket" contains a new
		// "bracket" after lowercasing, so it matches.
		for (Part part : oldParts) {
			if (part.getDisplayName().toLowerCase().contains(newPart.getDisplayName().toLowerCase()) ) {
				return part;
			}
		}

		// Example: "AB-100" and "AB-205" both reduce to "AB-" and match; a partnumber made only of
		// digits reduces to empty and this step is skipped.
		String newPartnumberStem = stripTrailingNumbers(newPart.getPartnumber());
		if (!newPartnumberStem.isEmpty()) {
			for (Part part : oldParts) {
				if (stripTrailingNumbers(part.getPartnumber()).equalsIgnoreCase(newPartnumberStem)) {
					return part;
				}
			}
		}

		return null;
	}

	private String stripTrailingNumbers(String name) {
		// The regex removes the run of digits at the end: "PN123" gives "PN" and "123" gives an
		// empty string.
		return name.replaceAll("\\d*$", "");
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void incrementRevision() {
		this.revision++;
	}
	/**
	 * Starts at 1 in the constructor; exportPD treats 1 as nothing to write.
	 */
	private int revision;
	private List<AbstractRevisionChange> revisionChanges;
	private Map<String, String> newToOldPartNameConversions;
	private List<String> newPartsAddedInRevision;
	private Parser parser;

	public RevisionManager() {
		revision = 1;
		revisionChanges = new LinkedList<AbstractRevisionChange>();
		parser = null;
		newToOldPartNameConversions = new HashMap<String, String>();
		newPartsAddedInRevision = new ArrayList<String>();
	}

	/**
	 * Changes are copied one by one through copy() and the conversion map entry by entry, but the
	 * parser and the parts-added list are shared with the old manager.
	 */
	protected RevisionManager(RevisionManager oldManager) {
		revision = oldManager.revision;
		revisionChanges = new LinkedList<AbstractRevisionChange>();
		for (AbstractRevisionChange oldRevisionChange : oldManager.revisionChanges) {
			this.addRevisionModification(oldRevisionChange.copy());
		}
		parser = oldManager.parser;
		newToOldPartNameConversions = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : oldManager.newToOldPartNameConversions.entrySet()) {
			newToOldPartNameConversions.put(entry.getKey(), entry.getValue());
		}
		newPartsAddedInRevision = oldManager.getPartsAddedInRevision();
	}

	/**
	 * Returns a copy of this manager with copies of its revision changes.
	 */
	public RevisionManager copy() {
		return new RevisionManager(this);
	}

	public void exportPD(Map<String, Object> attributeMap) {
		Map<String, Object> revisionMap = new HashMap<String, Object>();
		// At revision 1 nothing is written, even if changes exist; the parts-added list is not
		// written at any revision, and the conversion map is put in by reference.
		if (revision > 1) {
			revisionMap.put("revision", Integer.toString(revision));
			// add revision stuff
			if (!revisionChanges.isEmpty()) {
				List<Object> revisionList = new ArrayList<Object>();
				for (AbstractRevisionChange revisionChange : revisionChanges) {
					revisionChange.exportPD(revisionList);
				}
				revisionMap.put("Revision Mods", revisionList);
			}
			// add a new part to old part conversion list
			if (!newToOldPartNameConversions.isEmpty()) {

				revisionMap.put("New To Old Part Name Conversions", newToOldPartNameConversions);
			}
			attributeMap.put("Revision Manager", revisionMap);

		}
	}

	/**
	 * Keys are checked in order "rev", "revision", then "Revision Manager"; the nested layout is
	 * handed to importHelperYAML2 and returns, so "revisionList" is read only in the flat layouts.
	 * Imported changes are appended to the existing list, and entries that import as null are
	 * skipped.
	 */
	public void importHelperYAML(Map<String, Object> parentMap, Parser parser) {
		// <rev>1</rev>
		if (parentMap.containsKey("rev") && parentMap.get("rev") != null) {
			revision = Integer.parseInt(parentMap.get("rev").toString());
			// <revision>3</revision>
			// <revisionList>
		} else if (parentMap.containsKey("revision") && parentMap.get("revision") != null) {

			revision = Integer.parseInt(parentMap.get("revision").toString());
		} else if (parentMap.containsKey("Revision Manager")) {

			importHelperYAML2((Map<String, Object>) parentMap.get("Revision Manager"), parser);
			return;
		}

		if (parentMap.containsKey("revisionList") && parentMap.get("revisionList") != null) {
			for (Map<String, Object> map : (List<Map<String, Object>>) parentMap.get("revisionList")) {
				AbstractRevisionChange mod = AbstractRevisionChange.importYAML(map, parser);
				if (mod != null) {
					addRevisionModification(mod);
				}
			}
		}
	}

	/**
	 * A missing revision is only logged and the current number is kept. The casts assume that list
	 * entries are maps and that the parts list holds strings.
	 */
	public void importHelperYAML2(Map<String, Object> attributeMap, Parser parser) {
		// -----------------------------------------------
		// REVISION MANAGER
		// -----------------------------------------------
		if (attributeMap.containsKey("revision")) {
			revision = Integer.parseInt(attributeMap.get("revision").toString());
		} else {
			Logger.getInstance().addEntry("debug", "missing revision number");
		}

		if (attributeMap.containsKey("Revision Mods")) {
			if (attributeMap.get("Revision Mods") instanceof List) {
				List<Map<String, Object>> revisions = (List<Map<String, Object>>) attributeMap.get("Revision Mods");
				for (Map<String, Object> map : revisions) {
					AbstractRevisionChange mod = AbstractRevisionChange.importYAML(map, parser);
					if (mod != null) {
						addRevisionModification(mod);
					}
				}
			}
		}

		if (attributeMap.containsKey("New To Old Part Name Conversions")) {
			if (attributeMap.get("New To Old Part Name Conversions") instanceof Map) {
				// The parsed map is stored by reference and replaces the existing conversions
				// rather than merging with them.
				newToOldPartNameConversions = (Map<String, String>) attributeMap.get("New To Old Part Name Conversions");
			}
		}

		if (attributeMap.containsKey("NewPartsAddedInRevision")) {
			newPartsAddedInRevision = (List<String>) attributeMap.get("NewPartsAddedInRevision");
		}
	}
}
