/*
 * Flags a thick face whose base profile starts badly. hasBadProfileStart inspects the first
 * adjusted segment, and checkThisFace adds a BadFaceProfileCheckResult naming the face only when
 * that test is true.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BadFaceProfileCheckResult;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;

import java.util.List;

public class FaceProfileChecker extends AbstractThing3DChecker {

	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if (thing3DToCheck instanceof ThickFace) {
			ThickFace f = (ThickFace) thing3DToCheck;
			checkThisFace(f, designCheckInfo);
		}
	}

	private void checkThisFace(ThickFace f, DesignCheckResults results) {

		BadFaceProfileCheckResult badFaceProfileCheckResult = new BadFaceProfileCheckResult();

		if (hasBadProfileStart(f)) {
			badFaceProfileCheckResult.addErrorSubject(f);
			results.addResult(badFaceProfileCheckResult);
		}
		
	}

	public static boolean hasBadProfileStart(ThickFace f) {
		List<PathSegment> adjustedSegments = f.getProfileComponent().getBaseProfile().getAdjustedSegments();
		// A profile with no adjusted segments is logged and counted as a bad start rather than
		// passing.
		if (adjustedSegments.isEmpty()) {
			Logger.getInstance().addEntry("error", "Face: " + f.getName() + " did not have any adjusted segments");
			return true;
		}
		PathSegment firstBaseSegment = adjustedSegments.get(0);	
		// The start is bad unless ScalarMath.isPositive accepts the x of the first segment's end
		// point at tolerance Constants.eps. An end at x = -2 is flagged, for example.
		boolean xResult = ScalarMath.isPositive(firstBaseSegment.getEnd().getPt()[0], Constants.eps);
		return !xResult;
	}
}
