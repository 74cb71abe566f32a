/*
 * Non-interactive handler that canHandleResult ties to PocketPlanarConstraint2DResult.
 * handleResult does nothing but store the result in the inherited designCheckResult field and
 * return BREAK, and getDesignCheckResult hands that stored result back.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;
import com.melrivel.designcheck.thing2d.results.PocketPlanarConstraint2DResult;

public class NonInteractivePocketPlanarContraintsResultHandler extends AbstractNonInteractiveThing2DResultHandler {

	@Override
	public GraphicPlanarConstraints2DResult getDesignCheckResult() {
		return (GraphicPlanarConstraints2DResult)designCheckResult;
	}

	@Override
	public boolean canHandleResult(DesignCheckResult result) {
		// Only PocketPlanarConstraint2DResult instances are accepted here, and any other result
		// gets false.
		return (result instanceof PocketPlanarConstraint2DResult);
	}

	@Override
	public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
		// All this does is cast the result and break chain!
		designCheckResult = (GraphicPlanarConstraints2DResult)result;
		return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
	}
}
