/*
 * Reuses the 3D pocket planar check on a 2D thing: whenever
 * PocketPlanarChecker.getPlanarConstraintError returns a present value, one result naming the
 * thing is added. Only the presence of the error counts, and its contents are not copied into the
 * result. Templates are skipped unless checkTemplateObjects is set.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.PocketPlanarConstraint2DResult;
import com.melrivel.designcheck.thing3d.checkers.PocketPlanarChecker;
import com.melrivel.things.thing2d.Thing2D;

public class PocketPlanarConstraintChecker extends Thing2DChecker {

	public PocketPlanarConstraintChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate())
			return;

		PocketPlanarConstraint2DResult result = new PocketPlanarConstraint2DResult();

		if (PocketPlanarChecker.getPlanarConstraintError(thing2DToCheck).isPresent()) {
			result.addErrorSubject(thing2DToCheck);
			designCheckInfo.addResult(result);
		}
	}
}
