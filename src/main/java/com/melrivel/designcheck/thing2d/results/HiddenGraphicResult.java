/*
 * Describes a hidden graphic. It implements the IHiddenGraphicResult marker so code can recognize
 * this case by type, and it supplies a fixed default message.
 */
package com.melrivel.designcheck.thing2d.results;

public class HiddenGraphicResult extends Thing2DDesignCheckResult implements IHiddenGraphicResult
{

	
	public HiddenGraphicResult()
	{}

	public HiddenGraphicResult(HiddenGraphicResult other)
	{
		super(other);
	}

	@Override
	public HiddenGraphicResult copy()
	{
		return new HiddenGraphicResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		// The default is cached on the first call, so later calls return the same string.
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			this.errorMessage = "The graphic is hidden.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Hidden Graphic";
	}



}
