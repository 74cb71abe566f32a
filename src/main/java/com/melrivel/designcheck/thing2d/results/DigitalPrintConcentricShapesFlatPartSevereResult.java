/*
 * Flat-part counterpart of the bent concentric-shape warning. It gives a fixed message about the
 * registration of unfilled circular graphics near cutouts or PEMs, built on the first
 * getErrorMessage call and cached. An unset or NONE type is replaced by WARNING and stored.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class DigitalPrintConcentricShapesFlatPartSevereResult extends Thing2DDesignCheckResult {

	public DigitalPrintConcentricShapesFlatPartSevereResult() {
		super();
	}

	public DigitalPrintConcentricShapesFlatPartSevereResult(DigitalPrintConcentricShapesFlatPartSevereResult source) {
		super(source);
	}

	@Override
	public DigitalPrintConcentricShapesFlatPartSevereResult copy() {
		return new DigitalPrintConcentricShapesFlatPartSevereResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			// The 0.03" clearance is plain text; nothing here computes it from the part.
			errorMessage = "Please note there may be slight variation in the registration of your unfilled circular graphic. For the most accurate placement of your circular graphic, we recommend placing the outer edge of your cutout/PEM at least 0.03\" from your graphic. For more information about our print registration abilities with regards to graphics that are circular shaped in nature,  <a href=\"https://www.vendor.example/products/materials-components-finishes/digital.php#concentric-circles \">Please Click Here</a>";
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
		// Identical to the bent-part name, so the display name alone cannot tell the flat case
		// from the bent one.
		return "Digital Print Concentric Shape";
	}

}
