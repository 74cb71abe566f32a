/*
 * Recognises bend line references in an id, either by path bend id or by bend line name, and
 * passes the extracted values with a root thing to a bend line description. The values are
 * captured in canCreateDescriptionFrom and read by createDescription, so the two must be called in
 * that order for the same id.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.Thing;
import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.SnapPtBendLineIDDescription;
import com.melrivel.utils.StringHelpers;

public class SnapPtBendLineIDParserHandler extends IDParserHandler
{
	private final Thing rootThing;
	private String pathBendID;
	private String pathBendName;

	public SnapPtBendLineIDParserHandler(Thing rootThing)
	{
		this.rootThing = rootThing;
	}

	@Override
	public boolean canCreateDescriptionFrom(String idStr)
	{
		String bendLineStr = "BendLine for PathBend: ";
		pathBendID = "";
		pathBendName = "";
		boolean canCreateFromID = idStr.contains(bendLineStr);
		if (canCreateFromID)
		{
			// Takes the text after the first marker up to the next comma; for "BendLine for
			// PathBend: PB7, Face: F" this gives "PB7".
			pathBendID = StringHelpers.trimLeadingNTrailingBadCharacters(idStr.split(bendLineStr)[1]);
			pathBendID = StringHelpers.trimLeadingNTrailingBadCharacters(pathBendID.split(",")[0]);
		}
		
		
		bendLineStr = "BEND_LINE: ";
		boolean canCreateFromName = idStr.contains(bendLineStr);
		if (canCreateFromName)
		{
			// The same extraction for the name label; both values are set when the id carries both
			// labels.
			pathBendName = StringHelpers.trimLeadingNTrailingBadCharacters(idStr.split(bendLineStr)[1]);
			pathBendName = StringHelpers.trimLeadingNTrailingBadCharacters(pathBendName.split(",")[0]);
		}
		
		// State from earlier calls is cleared first, so only values found in this id are
		// passed to createDescription.
		return canCreateFromID || canCreateFromName;
	}

	@Override
	public IDDescription createDescription()
	{
		return new SnapPtBendLineIDDescription(rootThing, pathBendID,pathBendName);
	}

	@Override
	public int getPriority()
	{
		return 2;
	}

}
