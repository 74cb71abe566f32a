/*
 * Flags circles whose standard countersink is not valid for the root thing's metal thickness.
 * Templates are skipped unless checkTemplateObjects is set, and so are custom countersinks and
 * screw holes for handles. Each failing circle adds its own CSKMetalThicknessResult to the shared
 * results.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.CSKMetalThicknessResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

public class CSKMetalThicknessChecker extends Thing2DChecker {

	public CSKMetalThicknessChecker() {
		super();
	}



	public CSKMetalThicknessChecker(Thing2D rootThing2D) {
		super(rootThing2D);
	}



	public CSKMetalThicknessChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		super(rootThing2D, checkTemplateObjects);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if ((checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate())) {
			if (thing2DToCheck instanceof Circle) {
				Circle circ = (Circle) thing2DToCheck;
				if (circ.hasCountersink() && !circ.getCountersink().isCustomCSK()) {
					//exclude handle screws
					if (!ThingInterrogator.isScrewHoleForAHandle(circ)) {
						Countersink cSK = circ.getCountersink();
						// Thickness is read from the root thing's metal, not from the circle, so a
						// root must be set before checking; with a null root this call throws.
						double metalThickness = rootThing2D.getMetal().getThickness();
						if (!(cSK.isValidForMetal(metalThickness))) {
							// a "100 #6" countersink with |Q| above .06 is tolerated
							if (!(cSK.toString().equals("100 #6") && (Math.abs(cSK.calcQ()) > .06))) {
								CSKMetalThicknessResult cSKMetalThicknessResult = new CSKMetalThicknessResult();
								cSKMetalThicknessResult.addErrorSubject(circ);
								designCheckInfo.addResult(cSKMetalThicknessResult);
							}
						}
					}
				}
			}
		}
	}
}
