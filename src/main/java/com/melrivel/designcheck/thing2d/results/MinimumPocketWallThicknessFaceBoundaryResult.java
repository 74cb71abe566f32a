/*
 * Describes the error raised when a pocket leaves too little material at the face boundary. The
 * message quotes Constants.minimumPocketWallThickness, and the default severity is ERROR.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.utils.Constants;

public class MinimumPocketWallThicknessFaceBoundaryResult extends Thing2DDesignCheckResult
{

	
	public MinimumPocketWallThicknessFaceBoundaryResult()
	{}
	
	public MinimumPocketWallThicknessFaceBoundaryResult(MinimumPocketWallThicknessFaceBoundaryResult other)
	{
		super(other);
	}

	@Override
	public MinimumPocketWallThicknessFaceBoundaryResult copy()
	{
		return new MinimumPocketWallThicknessFaceBoundaryResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// The runtime class name of the first error subject starts the message, so a subject
			// must exist before the first call.
			String name = getFirstErrorSubject().getClass().getSimpleName();
			
			// The limit is read from the shared constant when the message is first built; changing
			// the constant later does not alter a cached message.
			this.errorMessage = name + " minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";
		}
		return errorMessage;
	}
	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE is stored as ERROR.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Minimum Pocket Thickness";
	}



}
