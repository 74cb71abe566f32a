/*
 * For graphic-type paths on a face with direct color printing on the path's side, asks
 * DirectPrintDimensionalConstraintsChecker for printer constraint errors. When any result comes
 * back, a DigitalPrintDimensionalConstraints2DResult naming the path is recorded. Only the
 * presence of the returned detail matters; its contents are not passed on.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintDimensionalConstraints2DResult;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintDimensionalConstraintsChecker;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

public class DigitalPrintDimensionalConstraint2DChecker extends Thing2DChecker{

	public DigitalPrintDimensionalConstraint2DChecker() {
		// No root is needed, because the check uses only the face the path sits on.
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
		if(checkTemplateObjects || !thing2DToCheck.getDesignTraits().isTemplate()){

			// The result is built up front but is added only when the constraint check returns
			// something.
			DigitalPrintDimensionalConstraints2DResult graphicCheckerResult = new DigitalPrintDimensionalConstraints2DResult();
			ThickFace f = thing2DToCheck.getContainingFace();
			if(f != null && PathType.isGraphicType(thing2DToCheck.getType())){
				if(f.isDirectColorPrinting(thing2DToCheck.isOnBottom())){
					DirectDimensionalResult designCheckResults = DirectPrintDimensionalConstraintsChecker.getPrinterConstraintErrors(f, thing2DToCheck);
					if(designCheckResults != null){
						graphicCheckerResult.addErrorSubject(thing2DToCheck);
						designCheckInfo.addResult(graphicCheckerResult);
					}
				}
			}
		}
	}
}
