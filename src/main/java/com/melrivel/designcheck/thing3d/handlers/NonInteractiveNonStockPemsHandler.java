/*
 * Non-interactive handler for PemNotInStockResults. handleResult stores the result in the
 * inherited designCheckResult field, and getDesignCheckResult returns it typed as
 * Thing3DDesignCheckResult.
 */
package com.melrivel.designcheck.thing3d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.PemNotInStockResults;
import com.melrivel.designcheck.thing3d.results.Thing3DDesignCheckResult;

public class NonInteractiveNonStockPemsHandler extends AbstractNonInteractiveThing2DResultHandler{

	@Override
	public Thing3DDesignCheckResult getDesignCheckResult() {
		return (Thing3DDesignCheckResult) this.designCheckResult;
	}

	@Override
	public boolean canHandleResult(DesignCheckResult result) {
		return (result instanceof PemNotInStockResults);
	}

	@Override
	public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
		// A result of any other type throws ClassCastException here before the field changes;
		// otherwise BREAK is always returned.
		this.designCheckResult = (PemNotInStockResults) result;
		return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
	}
}
