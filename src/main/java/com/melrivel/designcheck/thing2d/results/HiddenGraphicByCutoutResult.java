/*
 * Describes a graphic hidden by a cutout, with a fixed default message. The severity is left to
 * the superclass.
 */
package com.melrivel.designcheck.thing2d.results;

public class HiddenGraphicByCutoutResult extends Thing2DDesignCheckResult
{
	
	public HiddenGraphicByCutoutResult()
	{}
	
	public HiddenGraphicByCutoutResult(HiddenGraphicByCutoutResult other)
	{
		super(other);
	}

	@Override
	public HiddenGraphicByCutoutResult copy()
	{
		return new HiddenGraphicByCutoutResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		// The default is set only when the field is null or empty, so copies keep whatever message
		// the source held.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			this.errorMessage = "The graphic is hidden by a cutout.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Hidden Graphic By Cutout";
	}



}
