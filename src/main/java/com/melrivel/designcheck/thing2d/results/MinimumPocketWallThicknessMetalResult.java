/*
 * Describes the error raised when a pocket wall in the metal is too thin. It shares its message
 * wording with its sibling pocket results, and its default severity is ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.utils.Constants;

public class MinimumPocketWallThicknessMetalResult extends Thing2DDesignCheckResult
{

	
	public MinimumPocketWallThicknessMetalResult()
	{}
	
	public MinimumPocketWallThicknessMetalResult(MinimumPocketWallThicknessMetalResult other)
	{
		super(other);
	}

	@Override
	public MinimumPocketWallThicknessMetalResult copy()
	{
		return new MinimumPocketWallThicknessMetalResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// getSimpleName gives the class name of the first subject, without its package.
			String name = getFirstErrorSubject().getClass().getSimpleName();
			
			this.errorMessage = name + " minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes ERROR; any other type passed in is returned unchanged.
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
