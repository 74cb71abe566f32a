/*
 * Holds the flag that countersink operations check, and cutting countersinks is on until it is set
 * to false.
 */
package com.melrivel.things.operations;

public class MaterialModificationOptions
{
	private boolean cutCountersinks = true;

	public boolean isCutCountersinks()
	{
		return cutCountersinks;
	}

	public void setCutCountersinks(boolean cutCountersinks)
	{
		this.cutCountersinks = cutCountersinks;
	}
}
