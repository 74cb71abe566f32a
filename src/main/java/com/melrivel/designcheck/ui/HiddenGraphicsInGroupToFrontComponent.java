/*
 * Makes the display component of a hidden-graphics-in-group result serve as this error button. It
 * is built once in the constructor through DisplayErrorComponentCreator, using the given renderer
 * parent.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.DesignCheckErrorJButton;
import com.melrivel.designcheck.errors.DisplayErrorComponentCreator;
import com.melrivel.viewer.rendering.RendererParent;

public class HiddenGraphicsInGroupToFrontComponent extends DesignCheckErrorJButton
{
	private final DesignCheckResult designCheckError;
	private final RendererParent rendererParent;

	public HiddenGraphicsInGroupToFrontComponent(DesignCheckResult designCheckError, RendererParent rendererParent)
	{
		this.designCheckError = designCheckError;
		this.rendererParent = rendererParent;
		initButton();
	}
	
	private void initButton()
	{
		// Unlike the ungrouped variant, no fix button is added here, so the field holds only the
		// display component.
		button = new DisplayErrorComponentCreator(rendererParent).createComponent(designCheckError).getComponent();
	}
}
