/*
 * Reports a digital print placed on a side that has masking, which the printer refuses because
 * bare metal would show through. The message is fixed text set on the first call. A null or NONE
 * type defaults to ERROR and is stored.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;

public class DigitalPrintOnFaceWithMaskResult extends Thing2DDesignCheckResult {

	public DigitalPrintOnFaceWithMaskResult() {
		super();
	}

	public DigitalPrintOnFaceWithMaskResult(DigitalPrintOnFaceWithMaskResult source) {
		super(source);
	}

	@Override
	public DigitalPrintOnFaceWithMaskResult copy() {
		return new DigitalPrintOnFaceWithMaskResult(this);
	}

	@Override
	public String getErrorMessage() {
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = "The digital printer will not print on sides that have masking because there will be bare metal showing which may cause damage to the printer.";
		}
		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
		}
		return errorType;
	}


	@Override
	public String getDisplayName() {
		return "Digital Print On Face With Masking";
	}

}
