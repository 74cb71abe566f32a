/*
 * Describes the error raised when faces lying above a face block printing or silkscreening of a
 * graphic. The message names the graphic, and the default severity is ERROR rather than a warning.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarConstraints2DResult extends Thing2DDesignCheckResult
{


	public GraphicPlanarConstraints2DResult()
	{
	}

	public GraphicPlanarConstraints2DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
	{
		super(errorType, errorMessage, errorSubject);
	}
	
	public GraphicPlanarConstraints2DResult(GraphicPlanarConstraints2DResult other)
	{
		super(other);
	}
	

	
	
	
	@Override
	public GraphicPlanarConstraints2DResult copy()
	{
		return new GraphicPlanarConstraints2DResult(this);
	}



	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{		
			// Built from the first error subject's name, so at least one subject must be set
			// before the first call; the text is then cached and later renames do not change it.
			this.errorMessage = "The graphic " + this.getFirstErrorSubject().getName() + " can't be placed. There are faces that lie above this face that interfere with the printing or silkscreening process.";
		}
		return this.errorMessage;
	}



	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// Null or NONE becomes ERROR, the blocking level, unlike the graphic warnings.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Graphic Planar Constraint";
	}
}
