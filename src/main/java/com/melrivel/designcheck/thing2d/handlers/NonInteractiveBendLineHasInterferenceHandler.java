/*
 * Non-interactive handler for a BendLineHasInterferenceCheckerResult, built on
 * AbstractNonInteractiveThing2DResultHandler. canHandleResult picks out that type, and
 * handleResult only records the result for getDesignCheckResult to return later.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BendLineHasInterferenceCheckerResult;

public class NonInteractiveBendLineHasInterferenceHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BendLineHasInterferenceCheckerResult getDesignCheckResult() {
        return (BendLineHasInterferenceCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BendLineHasInterferenceCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // The result is kept in the inherited field, and the handler answers the chain with BREAK
        // without touching the design.
        designCheckResult = (BendLineHasInterferenceCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
