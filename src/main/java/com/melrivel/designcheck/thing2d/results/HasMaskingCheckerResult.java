/*
 * Describes the note that masking may cause problems on cold rolled steel. The severity comes from
 * the superclass, because getErrorType is not overridden here.
 */
package com.melrivel.designcheck.thing2d.results;

public class HasMaskingCheckerResult extends Thing2DDesignCheckResult
{

	
	public HasMaskingCheckerResult()
	{}

	public HasMaskingCheckerResult(HasMaskingCheckerResult other)
	{
		super(other);
	}

	@Override
	public HasMaskingCheckerResult copy()
	{
		return new HasMaskingCheckerResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		// Only a null or empty message is replaced; the default is then stored in the field.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			this.errorMessage = "Has masking which may cause issues on cold rolled steel.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Masking and Cold Roll Steel";
	}



}
