/*
 * Describes a countersink-versus-metal-thickness failure for display. Both getters fill their
 * field on the first call when it is unset and then keep returning it, so a message or type passed
 * to the constructor takes precedence over the defaults.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

public class IncompatibleCounterSinkResult extends Thing3DDesignCheckResult
{
	
	public IncompatibleCounterSinkResult()
	{
		super();
	}
	
	public IncompatibleCounterSinkResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
	{
		super(errorType, errorMessage, errorSubject);
	}
	
	public IncompatibleCounterSinkResult(IncompatibleCounterSinkResult other)
	{
		super(other);
	}
	
	@Override
	public IncompatibleCounterSinkResult copy()
	{
		return new IncompatibleCounterSinkResult(this);
	}
	
	@Override
	public String getErrorMessage()
	{
		// The text depends on the first error subject: the checker adds the circle before the
		// part, so its results take the Circle branch, while any other first subject gets a short
		// message and a log entry.
		if((null == errorMessage) || errorMessage.isEmpty())
		{
			Thing errorSubject = getFirstErrorSubject();
			if(errorSubject instanceof Circle)
			{
				errorMessage = "The countersink you have chosen cannot be placed, as the metal is too thin."
						+ " If you do not change your metal thickness, the screw head will not be able to lay flat with the metal surface "
						+ "- and the screw may bottom out in your mating component."
						+ "For more information on countersinking in Examplecorp Studio, "
						+ " <a href=\"https://www.youtube.com/watch?v=VZ02ig0VE18 \">please watch this video tutorial</a>";
			}
			else
			{
				errorMessage = "Countersink can't be placed such that the screw head is flat due to the metal thickness.</br>";
				Logger.getInstance().addEntry("silly", "This Type of result should have one CSK in it.");
			}
		}
		return errorMessage;
	}
	
	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// A null or NONE type is replaced by ERROR and stored, so later calls see ERROR directly.
		if((null == errorType) || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
			errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		return errorType;
	}
	
	@Override
	public String getDisplayName()
	{
		return "Countersink Metal Thickness";
	}
	
	
}
