package com.melrivel.things.id.parser;

/**
 * Types that hold an id parsed on import; the default leaves the id as it is.
 */
public interface IDParsable
{
	default void parseID()
	{
		//do nothing, let child override if it wants id processed
	}
	
}
