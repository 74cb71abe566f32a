/*
 * Describes an interference problem with a fixed message, using WARNING as the default severity.
 * It adds no fields to Thing2DDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class InterferenceCheckerResult extends Thing2DDesignCheckResult
{

	
	public InterferenceCheckerResult()
	{}

	/**
	 * Accepts any Thing2DDesignCheckResult, not just this class, so shared state can be copied
	 * from a sibling result type.
	 */
	public InterferenceCheckerResult(Thing2DDesignCheckResult other)
	{
		super(other);
	}

	@Override
	public InterferenceCheckerResult copy()
	{
		return new InterferenceCheckerResult(this);
	}



	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			this.errorMessage = "Has an interference problem.";
		}
		return errorMessage;
	}
	

	

	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE is turned into WARNING and stored, so this result never reports NONE.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Interference";
	}



}
