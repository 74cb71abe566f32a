/*
 * Checked exception, with no message, thrown when two hierarchy chains share no element.
 */
package com.melrivel.things.structure;

class NoCommonParentFoundException extends Exception
{
	public NoCommonParentFoundException()
	{
		super();
	}
}
