/*
 * Catch-all thing-level creator. Every result it is asked about gets a FixErrorButton, and the
 * result itself is not passed on, so every button behaves the same.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.viewer.rendering.RendererParent;

public class FixErrorComponentCreator implements DesignCheckErrorComponentCreator {

	private final RendererParent rendererParent;
	
	public FixErrorComponentCreator(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error) {
		return true;
	}

	@Override
	public FixErrorButton createComponent(DesignCheckResult error) {
		return new FixErrorButton(rendererParent);
	}

}
