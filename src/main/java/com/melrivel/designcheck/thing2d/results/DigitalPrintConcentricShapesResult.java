/*
 * Gives the general concentric-circle warning, which does not depend on bending: graphics may look
 * off center when they are not three times larger than a cutout. The text is fixed and stored on
 * first request, and the type defaults to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class DigitalPrintConcentricShapesResult extends Thing2DDesignCheckResult {

	public DigitalPrintConcentricShapesResult() {
		super();
	}

	public DigitalPrintConcentricShapesResult(DigitalPrintConcentricShapesResult source) {
		super(source);
	}

	@Override
	public DigitalPrintConcentricShapesResult copy() {
		return new DigitalPrintConcentricShapesResult(this);
	}

	@Override
	public String getErrorMessage() {
		// Only a null or empty message is replaced, so text already placed in the field is
		// returned unchanged.
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = "Graphics containing concentric circles on an enclosure with cutouts or PEMs may appear off center, if the graphic being applied is not three times larger than the cutout. For more information on our print registration abilities:  <a href=\"https://www.vendor.example/products/materials-components-finishes/digital.php#concentric-circles \">Please Click Here</a>";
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
		return "Digital Print Concentric Shape";
	}

}
