/*
 * Describes the error raised when cutouts are too close together. The default message states the
 * 0.5 times metal thickness spacing rule, and the default severity is ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class MinimumMetalThicknessResult extends Thing2DDesignCheckResult
{

	
	public MinimumMetalThicknessResult()
	{}

	public MinimumMetalThicknessResult(MinimumMetalThicknessResult other)
	{
		super(other);
	}

	@Override
	public MinimumMetalThicknessResult copy()
	{
		return new MinimumMetalThicknessResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// Worked rule: on 0.06 metal, cutouts need at least 0.03 between them. The message
			// also says the part can be saved with this error and reviewed when the order is
			// submitted.
			this.errorMessage = "The cutouts you have placed are too close together, general rule for our laser is 0.5x the metal thickness between cutouts. " +
								"Please adjust your material thickness or cutout position to comply with this rule. If you cannot adjust, due to your requirements, save with this error and " + 
								"Acme Fabrication will review for manufacturability when you submit your file/order";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes ERROR, so this result blocks unless a different type was set
		// explicitly.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Minimum Metal Thickness";
	}



}
