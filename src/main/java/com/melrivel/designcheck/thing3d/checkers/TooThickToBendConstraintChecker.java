/*
 * Flags sheet parts that have bends but whose metal is too thick to bend. checkThing3D forwards
 * only Parts that ThingInterrogator reports as sheet parts. checkThisPart wraps the one result
 * from getCantBendConstraintErrors in a new collection for the caller.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TooThickToBendConstraintResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.visitors.ClassCollector;

import java.util.List;

public class TooThickToBendConstraintChecker extends AbstractThing3DChecker {


	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
		if(thing3DToCheck instanceof Part) {
			Part part = (Part)thing3DToCheck;
			if(ThingInterrogator.isSheetPart(part)) {
				designCheckInfo.addResults(checkThisPart(part));
			}
		}
	}


	/* ************************************************************************
	 * Methods For Checking The Parts Constraints 
	 * ***********************************************************************/
	private DesignCheckResults checkThisPart(Part part) {
		DesignCheckResults designCheckResults = new DesignCheckResults();
		designCheckResults.addResult(getCantBendConstraintErrors(part));
		return designCheckResults;
	}

	// Requirements 
	// Fails if a non-copper part thicker than 0.1285 has bends
	// Passes if a part is not bent. 
	private DesignCheckResult getCantBendConstraintErrors(Part part) {
		// The result is built up front but returned only when bends are found; every other path
		// returns null.
		TooThickToBendConstraintResult tooThickToBendContraintResult = new TooThickToBendConstraintResult(); 
		
		MetalInfo metal = part.getMetal();
		// A part with no metal info always passes.
		if(metal != null) {

			// A thickness of exactly 0.1285 passes. The copper exemption is a case-sensitive
			// substring match on the material name. Bends are gathered only after both of these
			// cheaper tests hold.
			if(metal.getThickness() > .1285 && !(metal.getMaterialName().contains("Copper"))) {
				List<Bend> foundBends = ClassCollector.getThingsByClassIn(true, part, Bend.class, true);
				// A single bend found anywhere in the part is enough to flag it.
				if(!foundBends.isEmpty()) {
					tooThickToBendContraintResult.addErrorSubject(part);
					return tooThickToBendContraintResult;
				}
			}
		}

		return null; 
	}


}
