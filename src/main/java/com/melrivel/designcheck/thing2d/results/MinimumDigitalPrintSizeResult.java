/*
 * Describes the warning that a digital print is below its minimum size. The message and severity
 * are filled lazily, and the display name is inherited because getDisplayName is not overridden.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class MinimumDigitalPrintSizeResult extends Thing2DDesignCheckResult
{

	public MinimumDigitalPrintSizeResult()
	{}
	
	public MinimumDigitalPrintSizeResult(MinimumDigitalPrintSizeResult other)
	{
		super(other);
	}

	@Override
	public MinimumDigitalPrintSizeResult copy()
	{
		return new MinimumDigitalPrintSizeResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// Uses the runtime class name of the first error subject, not a user-facing name, so
			// at least one subject is required before the first call.
			String name = getFirstErrorSubject().getClass().getSimpleName();
			this.errorMessage = name + " minimum dimension cannot be less than: ('').";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes WARNING and is stored in the field.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return this.errorType;
	}



}
