/*
 * Non-interactive handler for PowderCoatAllowedResult results. handleResult stores the result in
 * the inherited designCheckResult field, and getDesignCheckResult returns that field cast to
 * DirectDimensionalResult.
 */
package com.melrivel.designcheck.thing3d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;
import com.melrivel.designcheck.thing3d.results.PowderCoatAllowedResult;

public class NonInteractivePowderCoatAllowedHandler extends AbstractNonInteractiveThing2DResultHandler {

	@Override
	public DirectDimensionalResult getDesignCheckResult() {
		return (DirectDimensionalResult) this.designCheckResult;
	}

	@Override
	public boolean canHandleResult(DesignCheckResult result) {
		return (result instanceof PowderCoatAllowedResult);
	}

	@Override
	public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
		// The cast throws ClassCastException for any other result type before the field is
		// assigned; otherwise BREAK is always returned.
		this.designCheckResult = (PowderCoatAllowedResult) result;
		return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
	}

	
}
