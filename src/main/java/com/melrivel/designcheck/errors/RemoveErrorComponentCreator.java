/*
 * Offers a removal button for results whose first subject is an empty 2D thing that is valid for
 * the empty-area check and has empty area.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

public class RemoveErrorComponentCreator implements DesignCheckErrorComponentCreator {

	@Override
	public boolean canHandleError(DesignCheckResult error) {
		// The cast assumes a Thing2D subject; the registry asks this creator only when the first
		// subject is one.
		Thing2D subject2D = (Thing2D)error.getFirstErrorSubject();
			
		return subject2D.isValidForEmptyAreaCheck() && subject2D.isEmpty() && subject2D.getLocalGeometryComponent().hasEmptyArea();
	}

	@Override
	public RemoveErrorButton createComponent(DesignCheckResult error) {
		ThickFace f = ((Thing2D) error.getFirstErrorSubject()).getContainingFace();
		return new RemoveErrorButton(f, error);
	}

}
