/*
 * Flags graphic-type paths that are direct color printed on a face whose parent part has bend
 * groups and whose metal color name is "Grained Finish" or "No Finish", compared ignoring case.
 * Templates are skipped unless checkTemplateObjects is set.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Optional;

public class DigitalPrintOnBareMetalChecker extends Thing2DChecker{

	public DigitalPrintOnBareMetalChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if(!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate()){
			return;
		}

		if(thing2DToCheck.getType() != null){
			if(thing2DToCheck.getType().isGraphicType()){
				ThickFace face = thing2DToCheck.getContainingFace();
				if(face != null){
					if(face.isDirectColorPrinting(thing2DToCheck.isOnBottom())){

						Optional<Part> p = face.getParentPart();
						// A face with no parent part cannot be judged for bends, so it yields no
						// result.
						if(!p.isPresent()){
							return;
						}

						// Only parts with at least one bend group are checked; a part with no bend
						// groups on bare metal passes.
						if(!p.get().getBendGroups().isEmpty()){
							// equalsIgnoreCase is called on the color name, so getColorName must
							// not return null here.
							String color = face.getMetal().getColorName();
							if(color.equalsIgnoreCase("Grained Finish") || color.equalsIgnoreCase("No Finish")){
								DigitalPrintOnBareMetalCheckerResult digitalPrintOnBareMetalCheckerResult = new DigitalPrintOnBareMetalCheckerResult();
								digitalPrintOnBareMetalCheckerResult.addErrorSubject(thing2DToCheck);
								designCheckResults.addResult(digitalPrintOnBareMetalCheckerResult);
							}
						}
					}
				}
			}
		}
	}
}
