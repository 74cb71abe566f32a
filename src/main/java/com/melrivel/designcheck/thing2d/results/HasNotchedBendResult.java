/*
 * Describes the notched-bend finding with a fixed default message. The severity is inherited from
 * the superclass, because getErrorType is not overridden.
 */
package com.melrivel.designcheck.thing2d.results;

public class HasNotchedBendResult extends Thing2DDesignCheckResult
{

	
	public HasNotchedBendResult()
	{}

	public HasNotchedBendResult(HasNotchedBendResult other)
	{
		super(other);
	}

	@Override
	public HasNotchedBendResult copy()
	{
		return new HasNotchedBendResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		// A message supplied through the inherited copy path is kept; otherwise this default is
		// cached.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			this.errorMessage = "Has notched bend which should be notched.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Notched Bend";
	}



}
