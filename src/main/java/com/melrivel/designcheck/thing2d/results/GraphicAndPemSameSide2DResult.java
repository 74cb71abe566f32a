/*
 * Describes the warning raised when a graphic and its PEM fasteners sit on the same face, as a
 * Thing2DDesignCheckResult that supplies its own text, severity and name. Every constructor sets
 * the same two help image paths. The getters fill a missing message or type on first call and
 * store the value in the inherited field, so later calls and copies see it.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicAndPemSameSide2DResult extends Thing2DDesignCheckResult
{


	public GraphicAndPemSameSide2DResult()
	{
		this.extraHelpImagePaths = new String[] {
				"com/melrivel/icons/designchecks/Protruding PEM.jpg",
				"com/melrivel/icons/designchecks/Protruding PEM from other side.jpg" };
	}
	
	public GraphicAndPemSameSide2DResult(GraphicAndPemSameSide2DResult other)
	{
		super(other);
		// Assigned after super(other), so a copy gets a new array with these two paths, whatever
		// the source held.
		this.extraHelpImagePaths = new String[] {
				"com/melrivel/icons/designchecks/Protruding PEM.jpg",
				"com/melrivel/icons/designchecks/Protruding PEM from other side.jpg" };
	}

	public GraphicAndPemSameSide2DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
	{
		super(errorType, errorMessage, errorSubject);
		this.extraHelpImagePaths = new String[] {
				"com/melrivel/icons/designchecks/Protruding PEM.jpg",
				"com/melrivel/icons/designchecks/Protruding PEM from other side.jpg" };
	}
	

	
	
	
	
	@Override
	public GraphicAndPemSameSide2DResult copy()
	{
		return new GraphicAndPemSameSide2DResult(this);
	}



	@Override
	public String getErrorMessage()
	{
		// A message passed to the constructor is kept; only a null or empty one is replaced by
		// this default, which is then cached.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{		
			this.errorMessage = 
					"Currently, your graphic and fasteners are on the same face, which means the digital printer head and silkscreen are obstructed from being close enough to your part's surface to properly distribute the ink. " +
					"In order to properly apply your graphics, we will insert the PEMs you've chosen after graphics are applied, but please note, the fasteners will not be powdercoated.";
		}
		return this.errorMessage;
	}



	@Override
	public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType()
	{
		// NONE counts as unset, so this getter never returns NONE: a result built with NONE or
		// null reports WARNING.
		if(this.errorType == null || this.errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE))
		{
			this.errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return this.errorType;
	}

	@Override
	public String getDisplayName()
	{
		return "Graphic and Pem";
	}
}
