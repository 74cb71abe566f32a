/*
 * Creator for placeholders-not-found results. It answers each one with a face-editor button for
 * the face containing the first error subject, passing along the renderer parent.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.PlaceholdersNotFoundCheckerResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

public class PlaceholdersNotFoundErrorComponentCreator implements DesignCheckErrorComponentCreator {

	private final RendererParent rendererParent;
	
	public PlaceholdersNotFoundErrorComponentCreator(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error) {
		// When the 2D group is offered, this creator is checked first, so such results get this
		// display button rather than a removal or catch-all choice.
		return error instanceof PlaceholdersNotFoundCheckerResult;
	}

	@Override
	public DisplayFaceErrorButton createComponent(DesignCheckResult error) {
		ThickFace f = ((Thing2D) error.getFirstErrorSubject()).getContainingFace();
		return new DisplayFaceErrorButton(f, rendererParent, error);
	}

}
