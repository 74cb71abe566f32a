/*
 * Reports a graphic on a face when the 3D planar checker finds a planar constraint error for it,
 * recording the graphic as the subject of a 2D result.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;
import com.melrivel.designcheck.thing3d.checkers.GraphicPlanarChecker;
import com.melrivel.designcheck.thing3d.results.GraphicPlanarResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

public class GraphicPlanarConstraintChecker extends Thing2DChecker {
	public GraphicPlanarConstraintChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		// Template things are skipped unless checkTemplateObjects is set.
		if (this.checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate()) {
			GraphicPlanarConstraints2DResult graphicCheckerResult = new GraphicPlanarConstraints2DResult();
			ThickFace f = thing2DToCheck.getContainingFace();
			// Things with no containing face, or whose path type is not one of the two graphic
			// types, are skipped without a result.
			if (f != null && (thing2DToCheck.getType() == PathType.GRAPHIC || thing2DToCheck.getType() == PathType.MANUAL_PROCESS_GRAPHIC)) {
				GraphicPlanarResult designCheckResults = GraphicPlanarChecker.getPlanarConstraintError(f, thing2DToCheck);
				// A non-null GraphicPlanarResult signals an error. Its contents are not carried
				// over; only the checked thing is recorded.
				if (designCheckResults != null) {
					graphicCheckerResult.addErrorSubject(thing2DToCheck);
					designCheckInfo.addResult(graphicCheckerResult);
				}
			}
		}
	}
}
