/*
 * Describes the error raised when a cutout sits too close to a pocket. Unlike its sibling pocket
 * results, its message does not read any error subject, so it works even with none set.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.utils.Constants;

public class MinimumPocketWallThicknessSurroundingCutoutsResult extends Thing2DDesignCheckResult
{

	
	public MinimumPocketWallThicknessSurroundingCutoutsResult()
	{}
	
	public MinimumPocketWallThicknessSurroundingCutoutsResult(MinimumPocketWallThicknessSurroundingCutoutsResult other)
	{
		super(other);
	}

	@Override
	public MinimumPocketWallThicknessSurroundingCutoutsResult copy()
	{
		return new MinimumPocketWallThicknessSurroundingCutoutsResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{		
			// Quotes Constants.minimumPocketWallThickness as the inclusive minimum ("or greater"),
			// while the sibling results say "greater than".
			this.errorMessage = "You have placed a cutout too close to a pocket, as the minimum surrounding material for pockets should be " + Constants.minimumPocketWallThickness + 
								" or greater. You can either move the cutout farther away from the pocket, or move the pocket itself.";
		}
		return this.errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE is replaced by ERROR and cached in the inherited field.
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
