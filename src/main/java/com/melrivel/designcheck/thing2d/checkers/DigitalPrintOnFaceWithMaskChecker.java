/*
 * Reports when a direct-color-printed face carries both masking and graphics on the same side as
 * the path being checked. A masking path is matched against GRAPHIC or MANUAL_PROCESS_GRAPHIC
 * paths on its side, and a graphic path against MASKING paths on its side. The result lists every
 * masking path on the face, not only the checked one, so several paths on one face can each add a
 * result with the same subjects.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;

public class DigitalPrintOnFaceWithMaskChecker extends Thing2DChecker {

	public DigitalPrintOnFaceWithMaskChecker() {
		super(null);
	}



	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate()) {
			return;
		}

		PathType type = thing2DToCheck.getType();
		if (type != null) {
			if (type.equals(PathType.GRAPHIC) || type.equals(PathType.MANUAL_PROCESS_GRAPHIC) || type.equals(PathType.MASKING)) {
				ThickFace face = thing2DToCheck.getContainingFace();

				if (face != null) {
					if (face.isDirectColorPrinting(thing2DToCheck.isOnBottom())) {

						// hasMasking and hasGraphics answer for the whole face; the side
						// comparison below narrows this down.
						if (ThingInterrogator.hasMasking(face)) {
							if (ThingInterrogator.hasGraphics(face)) {
								// errors are only if the graphics are on the same side
								if (type.equals(PathType.MASKING)
										? hasTypeOnSide(face, thing2DToCheck.isOnBottom(), PathType.GRAPHIC, PathType.MANUAL_PROCESS_GRAPHIC)
										: hasTypeOnSide(face, thing2DToCheck.isOnBottom(), PathType.MASKING)) {
									DigitalPrintOnFaceWithMaskResult result = new DigitalPrintOnFaceWithMaskResult();
									// This collects masks from both sides of the face, not only
									// the checked side.
									List<Thing2D> masks = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(face.getFlats(), PathType.MASKING));
									result.addAllErrorSubjects(masks);
									designCheckResults.addResult(result);
								}
							}
						}

					}
				}
			}
		}
	}



	/**
	 * Whether the face holds a path of one of the given types on the given side.
	 */
	private boolean hasTypeOnSide(ThickFace f, boolean onBottom, PathType... types) {
		// Returns on the first path whose side matches; with no types given, or no paths of those
		// types, the result is false.
		for (PathType type : types) {
			List<Thing2D> paths = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(f.getFlats(), type));
			for (Thing2D path : paths) {
				if (path.isOnBottom() == onBottom) {
					return true;
				}
			}
		}
		return false;
	}

}
