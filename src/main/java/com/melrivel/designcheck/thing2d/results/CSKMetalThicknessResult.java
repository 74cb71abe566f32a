/*
 * Builds the warning for a countersunk hole whose metal is too thin for the screw, using details
 * read from the first error subject. getErrorMessage assembles an HTML message on its first call
 * and caches it in the inherited errorMessage field, so later calls return that text without
 * reading the subject again. getErrorType replaces an unset or NONE type with WARNING and stores
 * it. copy relies on the copy constructor, which passes all state to the base class.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.Circle;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CSKMetalThicknessResult extends Thing2DDesignCheckResult {

	public CSKMetalThicknessResult() {
	}
	
	public CSKMetalThicknessResult(CSKMetalThicknessResult source){
		super(source);
	}
	
	@Override
	public CSKMetalThicknessResult copy(){
		return new CSKMetalThicknessResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {

			// More than one subject is only logged, and the message still describes just the first
			// one.
			if (1 < this.getErrorSubjects().size()) {
				Logger.getInstance().addEntry("silly", "This type of result should have one CSK in it.");
			}
			Thing errorSubject = getFirstErrorSubject();

			// ErrorSubject should be a Circle
			if (errorSubject instanceof Circle && ((Circle) errorSubject).hasCountersink()) {
				Circle circle = (Circle) errorSubject;
				Countersink errorSub = circle.getCountersink();
				// "#0.000" keeps at least one integer digit and rounds to three decimals, so 0.5
				// prints as "0.500" and 1.23456 prints as "1.235".
				NumberFormat formatter = new DecimalFormat("#0.000");

				errorMessage = "The material is too thin, and the screw will bottom out unless the mating object is also countersunk."
						+ "<br>Countersink: " + errorSub.toString() + "</br><br>Minimum Metal Thickness: " + formatter.format(errorSub.calcQ()) + "</br>";
				MetalInfo metal = circle.getMetal();
				// The actual-thickness line is added only when the circle has metal info;
				// otherwise the message shows the minimum alone.
				if (null != metal) {
					double thickness = metal.getThickness();
					errorMessage += "<br>Actual Metal Thickness: " + formatter.format(thickness) + "</br>";
				}
				errorMessage += "<br>For more information on countersinking in Acme Studio,  <a href=\"https://www.youtube.com/watch?v=VZ02ig0VE18 \">please watch this video tutorial</a></br>";
			} else {
				errorMessage = "the material is too thin, and the screw will bottom out unless the mating object is also countersunk.";
				Logger.getInstance().addEntry("silly", "This Type of result should have one CSK in it.");
			}
		}

		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (this.errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

	@Override
	public String getDisplayName() {
		return "Countersink Metal Thickness";
	}

}
