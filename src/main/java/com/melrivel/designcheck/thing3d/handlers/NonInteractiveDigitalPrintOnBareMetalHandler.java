/*
 * Non-interactive handler for DirectOnBareMetalResult results. handleResult stores the result in
 * the inherited designCheckResult field, and getDesignCheckResult hands it back typed as
 * Thing3DDesignCheckResult.
 */
package com.melrivel.designcheck.thing3d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.DirectOnBareMetalResult;
import com.melrivel.designcheck.thing3d.results.Thing3DDesignCheckResult;

public class NonInteractiveDigitalPrintOnBareMetalHandler extends AbstractNonInteractiveThing2DResultHandler {

	@Override
	public Thing3DDesignCheckResult getDesignCheckResult() {
		return (Thing3DDesignCheckResult) this.designCheckResult;
	}

	@Override
	public boolean canHandleResult(DesignCheckResult result) {
		return (result instanceof DirectOnBareMetalResult);
	}

	@Override
	public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
		// The unchecked cast throws ClassCastException for any other result type, and BREAK is
		// returned after every successful store.
		this.designCheckResult = (DirectOnBareMetalResult) result;
		return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
	}

}
