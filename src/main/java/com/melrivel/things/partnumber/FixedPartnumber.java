/*
 * A part number given as fixed text, which also serves as its own formula. Null or whitespace-only
 * text counts as empty. Copy and concat create new instances rather than changing this one.
 */
package com.melrivel.things.partnumber;

import java.util.Map;

public class FixedPartnumber extends AbstractPartnumber
{
	private final String partnumber;

	public FixedPartnumber(String partnumber)
	{
		this.partnumber = partnumber;
	}

	@Override
	public String getPartnumber()
	{
		return partnumber;
	}

	@Override
	public String getPartnumberFormula()
	{
		return partnumber;
	}

	@Override
	public boolean isEmpty()
	{
		return partnumber == null || partnumber.trim().isEmpty();
	}

	@Override
	public FixedPartnumber concat(String addition)
	{
		return new FixedPartnumber(partnumber.concat(addition));
	}

	@Override
	public AbstractPartnumber copy()
	{
		return new FixedPartnumber(partnumber);
	}

	@Override
	public void exportToMap(Map<String, Object> parentMap)
	{
		// Exports the raw text under the same key that the other part-number types use.
		parentMap.put("partnumber", partnumber);
	}

}
