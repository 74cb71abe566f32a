/*
 * Catch-all creator that answers any design-check result with a face-editor button for the face
 * containing the first error subject.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

public class DisplayErrorComponentCreator implements DesignCheckErrorComponentCreator {

	private final RendererParent rendererParent;
	
	public DisplayErrorComponentCreator(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error) {
		// Accepts everything, so any creator placed after it in the same stream is never reached.
		return true;
	}

	@Override
	public DisplayFaceErrorButton createComponent(DesignCheckResult error) {
		// Like the other face creators, this assumes the first error subject is a Thing2D.
		ThickFace f = ((Thing2D) error.getFirstErrorSubject()).getContainingFace();
		return new DisplayFaceErrorButton(f, rendererParent, error);
	}

}
