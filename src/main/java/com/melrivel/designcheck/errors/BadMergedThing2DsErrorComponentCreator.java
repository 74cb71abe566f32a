/*
 * Builds a face-editor button for design-check results about badly merged 2D things, using the
 * renderer parent it was given.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.BadMergedThing2DResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

public class BadMergedThing2DsErrorComponentCreator implements DesignCheckErrorComponentCreator {
	
	private final RendererParent rendererParent;
	
	public BadMergedThing2DsErrorComponentCreator(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
	}

	@Override
	public boolean canHandleError(DesignCheckResult error) {
		return error instanceof BadMergedThing2DResult;
	}

	@Override
	public DisplayFaceErrorButton createComponent(DesignCheckResult error) {
		// The cast expects the first error subject to be a Thing2D, and the registry offers this
		// creator only when that holds.
		ThickFace f = ((Thing2D) error.getFirstErrorSubject()).getContainingFace();
		return new DisplayFaceErrorButton(f, rendererParent, error);
	}

}
