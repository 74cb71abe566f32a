/*
 * Used when picking a component for a design check result. It accepts only
 * HiddenGraphicsInGroupResult instances and wraps them in a HiddenGraphicsInGroupToFrontComponent
 * built with its stored renderer parent.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.DesignCheckErrorComponentCreator;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicsInGroupResult;
import com.melrivel.viewer.rendering.RendererParent;

public class HiddenGraphicsInGroupToFrontComponentCreator implements DesignCheckErrorComponentCreator
{
	private final RendererParent rendererParent;

	public HiddenGraphicsInGroupToFrontComponentCreator(RendererParent rendererParent)
	{
		this.rendererParent = rendererParent;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error)
	{
		return (error instanceof HiddenGraphicsInGroupResult);
	}

	@Override
	public HiddenGraphicsInGroupToFrontComponent createComponent(DesignCheckResult error)
	{
		// No type check is made here, so any result passed in is wrapped, whatever its type.
		return new HiddenGraphicsInGroupToFrontComponent(error, rendererParent);
	}

}
