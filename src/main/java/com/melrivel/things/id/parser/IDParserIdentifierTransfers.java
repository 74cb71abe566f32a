package com.melrivel.things.id.parser;

import com.melrivel.utils.regexoperators.RegexModifier;

import java.util.ArrayList;
import java.util.List;

/*
applies its regex modifiers to an identifier in the order they were added.
*/

public class IDParserIdentifierTransfers
{
	/**
	 * Applied in the order they were added; each one acts on the output of the one before.
	 */
	private final List<RegexModifier> identifierTransfers = new ArrayList<>();

	public String applyTo(String s)
	{
		for (RegexModifier identifierTransfer : identifierTransfers)
		{
			s = identifierTransfer.applyTo(s);
		}

		return s;
	}

	public void addIdentifierTransfer(RegexModifier identifierTransfer)
	{
		// Null modifiers are ignored, so applyTo never meets one.
		if (null != identifierTransfer)
		{
			identifierTransfers.add(identifierTransfer);
		}
	}
	
}
