/*
 * Base for the handlers that IDParser runs in turn. canCreateDescriptionFrom is called first and,
 * when it returns true, createDescription supplies the description whose text is then removed from
 * the id. Each subclass also reports a priority value.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;

public abstract class IDParserHandler
{
	/**
	 * Defaults to true; IDParser passes this value to removeDescriptionFromID for this handler.
	 */
	private boolean runVariationReplacers = true;

	public abstract boolean canCreateDescriptionFrom(String idStr);
	public abstract IDDescription createDescription();
	public abstract int getPriority();
	public boolean isRunVariationReplacers()
	{
		return runVariationReplacers;
	}

	public void setRunVariationReplacers(boolean runVariationReplacers)
	{
		this.runVariationReplacers = runVariationReplacers;
	}
	
	
}
