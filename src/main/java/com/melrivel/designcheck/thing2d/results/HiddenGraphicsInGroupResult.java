/*
 * Describes a graphic hidden inside a group. The default message points the user to Display Error
 * because the issue is not resolved automatically. The severity is inherited.
 */
package com.melrivel.designcheck.thing2d.results;

public class HiddenGraphicsInGroupResult extends Thing2DDesignCheckResult
{

	
	public HiddenGraphicsInGroupResult()
	{}

	public HiddenGraphicsInGroupResult(HiddenGraphicsInGroupResult other)
	{
		super(other);
	}

	@Override
	public HiddenGraphicsInGroupResult copy()
	{
		return new HiddenGraphicsInGroupResult(this);
	}
	
	

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// Set only when no message exists, and stored so every later call returns this text.
			this.errorMessage = "The graphic is hidden inside a group. Manual intervention required to resolve. Click Display Error to see in editor.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Hidden Group Graphic";
	}



}
