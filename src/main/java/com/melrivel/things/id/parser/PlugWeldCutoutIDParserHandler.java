/*
 * Recognises a "CutoutID: " label anywhere in a plug weld id and supplies a cutout description for
 * that weld, reporting priority 0.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.PlugWeldCutoutIDDescription;
import com.melrivel.things.welds.PlugWeld;

public class PlugWeldCutoutIDParserHandler extends WeldIDParserHandler
{

	public PlugWeldCutoutIDParserHandler(PlugWeld weld)
	{
		super(weld);
	}
	
	@Override
	public boolean canCreateDescriptionFrom(String idStr)
	{
		String cutoutIDStr = "CutoutID: ";
		return idStr.contains(cutoutIDStr);
	}

	@Override
	public IDDescription createDescription()
	{
		return new PlugWeldCutoutIDDescription(getWeld());
	}

	@Override
	public int getPriority()
	{
		return 0;
	}

	@Override
	public PlugWeld getWeld()
	{
		// The cast relies on the constructor accepting only a PlugWeld.
		return (PlugWeld)weld;
	}
	
}
