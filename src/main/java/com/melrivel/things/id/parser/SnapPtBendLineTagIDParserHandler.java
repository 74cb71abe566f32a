/*
 * Matches any id containing "BendLineTag" and supplies a description bound to the bend line tag
 * given at construction, reporting priority 2.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtBendLineTagIDDescription;
import com.melrivel.workstations.entities.BendLineTag;

public class SnapPtBendLineTagIDParserHandler extends IDParserHandler
{
	private final BendLineTag bendTag;

	public SnapPtBendLineTagIDParserHandler( BendLineTag bendTag)
	{
		this.bendTag = bendTag;
	}

	@Override
	public boolean canCreateDescriptionFrom(String idStr)
	{
		// IDParserFactory.createBendLineTagParser pairs this handler only with visibility
		// handlers.
		return idStr.contains("BendLineTag");
	}

	@Override
	public SnapPtBendLineTagIDDescription createDescription()
	{
		return new SnapPtBendLineTagIDDescription(bendTag);
	}

	@Override
	public int getPriority()
	{
		return 2;
	}
	
}
