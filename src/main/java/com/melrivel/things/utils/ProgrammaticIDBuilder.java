/*
 * Builds readable ID strings for hardware parts, flatpatterns, bounding dimension lines, root
 * Thing2Ds, bend line paths and bend line tags by joining fixed labels with names and IDs read
 * from the object. Each builder that takes an object returns an empty string for null. Each falls
 * back to a shorter ID when an optional piece, such as a parent part or a parsed bend line, is
 * missing. The bounding dimension line builders share one generic ID from IDDescriptions and
 * differ only in their " - Height" or " - Width" suffix.
 */
package com.melrivel.things.utils;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.SnapPtVisibilityListIDDescription;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.workstations.entities.BendLineTag;

import java.util.Optional;

public class ProgrammaticIDBuilder {
	
	
	public static String buildIDForHardwarePart(Thing3D thing3D) {
		String id = "";
		
		if (thing3D == null) {
			return id;
		}
		
		// Yields "Hardware Part: <partnumber>, <ID>", with both values read straight from the
		// Thing3D.
		return "Hardware Part: " + thing3D.getPartnumber() + ", " + thing3D.getID();
	}

	public static String buildIDForFlatpattern(FlatpatternThing2D flatpattern) {
		String id = "";
		
		if (flatpattern == null) {
			return id;
		}

		id = "Flatpattern";
		Optional<Part> p = flatpattern.getParentPart();
		// Without a parent part the ID stops at "Flatpattern"; otherwise it becomes "Flatpattern:
		// <part name>, ID: <part ID>".
		if (!p.isPresent()) {
			return id;
		}
		return id + ": " + p.get().getName() + ", " + "ID: " + p.get().getID();

	}
	
	public static String buildIDForFlatpatternBoundingDimLineHeight() {
		String genericID = buildIDForFlatpatternBoundingDimLineGeneric();
		return genericID + " - " + "Height";
	}

	private static String buildIDForFlatpatternBoundingDimLineGeneric() {
		IDDescriptions descriptions = new IDDescriptions();
		return  descriptions.createID("Bounding DimensionLine Flatpattern");
	}

	public static String buildIDForFlatpatternBoundingDimLineWidth() {
		String genericID = buildIDForFlatpatternBoundingDimLineGeneric();
		return genericID + " - " + "Width";
	}

	public static String buildIDForFaceBoundingDimLineHeight(VisibilityList visibilityList) {
		String genericID = buildIDForFaceBoundingDimLineGeneric(visibilityList);
		return genericID + " - " + "Height";
	}

	/**
	 * The face variant adds a visibility-list description before creating the ID, so the
	 * visibility list takes part in the ID, while the flatpattern variant adds no descriptions.
	 */
	private static String buildIDForFaceBoundingDimLineGeneric(VisibilityList visibilityList) {
		IDDescriptions descriptions = new IDDescriptions();
		descriptions.addDescription(new SnapPtVisibilityListIDDescription(visibilityList));
		return descriptions.createID("Bounding DimensionLine");
	}

	public static String buildIDForFaceBoundingDimLineWidth(VisibilityList visibilityList) {
		String genericID = buildIDForFaceBoundingDimLineGeneric(visibilityList);
		return genericID + " - " + "Width";
	}


	/**
	 * Builds a programmatic ID with the following format.
	 * type: name, "EditorRootThing2D"/"", ID
	 * 
	 * @param t
	 * @return
	 */
	public static String buildRootIDForThing2D(Thing2D t) {
		String id = "";

		if (t == null) {
			return id;
		}

		// Flatpatterns skip the type and display-name format and always carry the
		// EditorRootThing2D suffix, whether or not they implement IsEditorRootThing2D.
		if (t instanceof FlatpatternThing2D) {
			return buildIDForFlatpattern((FlatpatternThing2D) t) + ", EditorRootThing2D";
		}

		if (t.getType() != null) {
			id += t.getType().toString() + ": "; 
		}
		id += t.getDisplayName();

		// Things trying to use these IDs remotely will rely on the Root Thing2D.
		if (t instanceof IsEditorRootThing2D) {
			id += ", " + "EditorRootThing2D";
		}
		// The trailing ID comes from getRootID, not getID.
		id += ", " + "ID: " + t.getRootID();

		return id;
	}

	public static String buildIDForBendLinePath(BendLinePath bendPath) {
		String id = "";
		if (null != bendPath) {
			id = "BendLinePath";
			BendLine bendLine = bendPath.getParsedBendLine();
			// A path with no parsed bend line yields just "BendLinePath".
			if (null != bendLine) {
				id += ": " + "BendLine: " + bendLine.getName() + ", " + "ID: " + bendLine.getID();
			}
		}

		return id;
	}

	public static String buildIDForBendLineTag(BendLineTag bendTag) {
		// A StringBuilder is used because the lambdas below append to it, and a captured local
		// must be effectively final, so reassigning a String there would not compile.
		StringBuilder id = new StringBuilder();

		if (null != bendTag) {
			id.append("BendLineTag");
			BendLinePath bendPath = bendTag.getBendPath();
			
			//first try to get a BendLinePath
			if (null != bendPath) {
				BendLine bendLine = bendPath.getParsedBendLine();
				if (null != bendLine) {
					id.append(": BendLine: ").append(bendLine.getName())
					.append(", ID: ").append(bendLine.getID());
				}
			}
			//otherwise, try for a PathBend
			else {
				// If there is no parent part, or no PathBend with the extracted ID, the result
				// stays "BendLineTag".
				Optional<Part> part = bendTag.getParentPart();
				part.ifPresent(p -> {
					String bendLineID = bendTag.getBendLineID();
					// bendLineID is expected to contain a ':'; the trimmed text after the first
					// colon (up to any second one) is the bend ID, e.g. "Bend: 7" gives "7". The
					// appended ID still uses the full bendLineID.
					String bendID = bendLineID.split(":")[1].trim();
					Optional<PathBend> bend = ThingExplorer.findPathBendByIDInPart(p, bendID);
					bend.ifPresent(b -> {
						id.append(": BendLine: ").append(b.getName())
						.append(", ID: ").append(bendLineID);
					});
				});
			}
		}

		return id.toString();
	}

}
