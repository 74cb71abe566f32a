/*
 * Flags the parent part of a pocket when any of the part's thick faces carries pockets on both its
 * top and its bottom. checkThing2D finds the part and calls checkPocketsOnBothSides. That method
 * tests each ThickFace through hasPocketsOnBothSides and stops at the first match. addResult
 * attaches the part with a fixed message.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RouterableOnBothSides2DChecker extends Routerable2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if (!ThingInterrogator.isPocket(thing2DToCheck))
			return;

		PathObject pocket = (PathObject) thing2DToCheck;

		Optional<Part> parentPart = pocket.getParentPart();
		if (parentPart.isPresent() && checkPocketsOnBothSides(parentPart.get()))
			addResult(parentPart.get(), designCheckInfo);
	}

	public static boolean checkPocketsOnBothSides(Part part) {
		if (null == part)
			return false;
		
		return part.streamExistingByClass(ThickFace.class)
				.anyMatch(RouterableOnBothSides2DChecker::hasPocketsOnBothSides);
	}
	
	/**
	 * Collects the pockets among the face's flat 2D things and uses the side of the first pocket
	 * as the reference; any pocket on the other side makes the face mixed. With pockets on top,
	 * top and bottom, the third differs and the result is true. A face with no pockets, or with
	 * pockets on only one side, gives false.
	 */
	private static boolean hasPocketsOnBothSides(ThickFace face) {
		List<Thing2D> pockets = face.getFlats().streamExistingIn2D()
		.filter(ThingInterrogator::isPocket)
		.collect(Collectors.toList());
		
		if(pockets.isEmpty())
			return false;
		
		boolean isOnBottom = pockets.get(0).isOnBottom();
		return pockets.stream().anyMatch(pocket -> pocket.isOnBottom() != isOnBottom);
	}

	public static void addResult(Thing3D thing3d, DesignCheckResults designCheckInfo) {
		DesignCheckResult result = new DesignCheckResult();
		result.addErrorSubject(thing3d);
		result.setErrorMessage("The router can only machine one side. Please remove all pockets from one side of the part to proceed.");
		designCheckInfo.addResult(result);
	}
}
