/*
 * Matches any id containing "BendLinePath" and supplies a description bound to the bend line path
 * this handler was built for, reporting priority 2.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtBendLinePathIDDescription;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;

public class SnapPtBendLinePathIDParserHandler extends IDParserHandler
{
	private final BendLinePath bendPath;

	public SnapPtBendLinePathIDParserHandler(BendLinePath bendPath)
	{
		this.bendPath = bendPath;
	}

	@Override
	public boolean canCreateDescriptionFrom(String idStr)
	{
		// The text is matched without a trailing separator, so it also matches inside longer words
		// that contain it.
		return idStr.contains("BendLinePath");
	}

	@Override
	public SnapPtBendLinePathIDDescription createDescription()
	{
		return new SnapPtBendLinePathIDDescription(bendPath);
	}

	@Override
	public int getPriority()
	{
		return 2;
	}
	
}
