/*
 * Recognises an "Assembly: " label in an id and supplies a snap point description tied to the
 * assembly given at construction, reporting priority 7.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.Assembly;
import com.melrivel.things.id.descriptions.SnapPtAssemblyIDDescription;

public class SnapPtAssemblyIDParserHandler extends IDParserHandler
{
	private final Assembly assembly;

	public SnapPtAssemblyIDParserHandler(Assembly assembly)
	{
		this.assembly = assembly;
	}

	@Override
	public boolean canCreateDescriptionFrom(String id)
	{
		// Matches the label anywhere in the string, not only at the start.
		return id.contains("Assembly: ");
	}

	@Override
	public SnapPtAssemblyIDDescription createDescription()
	{
		return new SnapPtAssemblyIDDescription(assembly);
	}

	@Override
	public int getPriority()
	{
		return 7;
	}

}
