/*
 * Used when picking a component for a design check result. It accepts only HiddenGraphicResult
 * instances and wraps them in a HiddenGraphicsToFrontComponent built with its stored renderer
 * parent.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.DesignCheckErrorComponentCreator;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicResult;
import com.melrivel.viewer.rendering.RendererParent;

public class HiddenGraphicsToFrontComponentCreator implements DesignCheckErrorComponentCreator
{
	private final RendererParent rendererParent;

	public HiddenGraphicsToFrontComponentCreator(RendererParent rendererParent)
	{
		this.rendererParent = rendererParent;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error)
	{
		return (error instanceof HiddenGraphicResult);
	}

	@Override
	public HiddenGraphicsToFrontComponent createComponent(DesignCheckResult error)
	{
		// No type check is made here, so any result passed in is wrapped, whatever its type.
		return new HiddenGraphicsToFrontComponent(error, rendererParent);
	}

}
