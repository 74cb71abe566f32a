/*
 * Describes the error raised when too little metal is left around a pocket. Its message matches
 * the face-boundary and metal pocket results and differs only in display name and class.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.utils.Constants;

public class MinimumPocketWallThicknessMetalLeftOverResult extends Thing2DDesignCheckResult
{

	
	public MinimumPocketWallThicknessMetalLeftOverResult()
	{}
	
	public MinimumPocketWallThicknessMetalLeftOverResult(MinimumPocketWallThicknessMetalLeftOverResult other)
	{
		super(other);
	}

	@Override
	public MinimumPocketWallThicknessMetalLeftOverResult copy()
	{
		return new MinimumPocketWallThicknessMetalLeftOverResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// The runtime class name of the first error subject begins the text, so an empty
			// subject set cannot be used here.
			String name = getFirstErrorSubject().getClass().getSimpleName();
			
			this.errorMessage = name + " minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes ERROR and is written back, so later calls skip this check.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Minimum Pocket Wall Thickness";
	}



}
