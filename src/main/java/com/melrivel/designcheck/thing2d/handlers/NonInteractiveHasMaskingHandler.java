/*
 * Non-interactive handler for a HasMaskingCheckerResult. canHandleResult matches that type, and
 * handleResult records the result for getDesignCheckResult to return.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;

public class NonInteractiveHasMaskingHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public HasMaskingCheckerResult getDesignCheckResult() {
        return (HasMaskingCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof HasMaskingCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Stores the result and returns BREAK, without altering the design.
        designCheckResult = (HasMaskingCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
