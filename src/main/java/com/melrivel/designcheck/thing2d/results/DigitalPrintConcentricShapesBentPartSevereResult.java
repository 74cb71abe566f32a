/*
 * Supplies the fixed warning for an unfilled circular graphic on a bent part, where folding can
 * shift print registration. Both values are filled lazily: a null or empty message becomes the
 * text below, and a null or NONE type becomes WARNING. Each is stored, so later calls skip the
 * check.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class DigitalPrintConcentricShapesBentPartSevereResult extends Thing2DDesignCheckResult {
	
	public DigitalPrintConcentricShapesBentPartSevereResult() {
		super();
	}
	
	public DigitalPrintConcentricShapesBentPartSevereResult(DigitalPrintConcentricShapesBentPartSevereResult source) {
		super(source);
	}
	
	@Override
	public DigitalPrintConcentricShapesBentPartSevereResult copy(){
		return new DigitalPrintConcentricShapesBentPartSevereResult(this);
	}
	
	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// Recommends 0.06" of clearance from a cutout or PEM, twice the 0.03" given in the
			// flat-part result.
			errorMessage = "Please note there may be slight variation in the registration of your unfilled circular graphic, due to the physical constraints of our folding/bending machinery. For the most accurate placement of your circular graphic, we recommend placing the outer edge of your cutout/PEM is at least 0.06\" from your graphic. For more information about on our print registration abilities with regards to graphics that are circular shaped in nature,  <a href=\"https://www.vendor.example/products/materials-components-finishes/digital.php#concentric-circles \">Please Click Here</a>";
		}
		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

	@Override
	public String getDisplayName() {
		// The general and flat concentric results use the same display name, so only the class
		// tells these three apart.
		return "Digital Print Concentric Shape";
	}

}
