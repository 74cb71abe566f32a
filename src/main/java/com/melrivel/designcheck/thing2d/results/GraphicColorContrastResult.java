/*
 * Describes the warning that a graphic color may be hard to see on a similar finish. Its message
 * and severity are filled lazily when unset, and it adds no state of its own to
 * Thing2DDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicColorContrastResult extends Thing2DDesignCheckResult
{


	/**
	 * Leaves message and type unset, so the getters below supply the defaults.
	 */
	public GraphicColorContrastResult()
	{
	}

	public GraphicColorContrastResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
	{
		super(errorType, errorMessage, errorSubject);
	}
	
	public GraphicColorContrastResult(GraphicColorContrastResult other)
	{
		super(other);
	}
	
	@Override
	public GraphicColorContrastResult copy()
	{
		return new GraphicColorContrastResult(this);
	}





	@Override
	public String getErrorMessage()
	{
		// Only a null or empty message is replaced, and the default is cached in the field for
		// later calls.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{		
			this.errorMessage = "Please note, when using a graphic color on a similarly colored finish, the graphic may not be as visible as you would expect.";
		}
		return this.errorMessage;
	}



	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes WARNING, so this result never reports NONE.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Graphic Contrast";
	}
}
