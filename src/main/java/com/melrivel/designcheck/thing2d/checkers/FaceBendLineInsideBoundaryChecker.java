/*
 * Flags a bend line on a face flats root that lies inside the boundary but does not span it. The
 * line is reported unless both its start and end points touch the profile or a cutout boundary.
 * The boundary tests are inherited, not defined here, and each hit adds one result with the line
 * as its subject.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineInsideBoundaryChecker extends AbstractFaceBendLineChecker {
	public FaceBendLineInsideBoundaryChecker(FaceFlats rootThing2D) {
		super(rootThing2D);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (rootThing2D instanceof FaceFlats && thing2DToCheck instanceof BendLine) {
			BendLineInsideBoundaryCheckerResult result = new BendLineInsideBoundaryCheckerResult();
			BendLine bendLineToCheck = (BendLine) thing2DToCheck;
			if (this.insideBoundary(bendLineToCheck)) {
				// The two branches together clear a line only when both ends touch a profile or
				// cutout edge. For example, a start on the profile with the end in open sheet
				// fails the end test, falls to the else branch and is reported.
				if (this.onProfileBoundaryAtEndPoint(bendLineToCheck) || this.onCutoutBoundaryAtEndPoint(bendLineToCheck)) {
					if (!this.onProfileBoundaryAtStartPoint(bendLineToCheck) && !this.onCutoutBoundaryAtStartPoint(bendLineToCheck)) {
						result.addErrorSubject(bendLineToCheck);
						designCheckResults.addResult(result);
					}
				} else {
					result.addErrorSubject(bendLineToCheck);
					designCheckResults.addResult(result);
				}
			}
		}
	}
}
