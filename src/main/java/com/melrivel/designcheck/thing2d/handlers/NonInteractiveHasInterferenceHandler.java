/*
 * Non-interactive handler for an InterferenceCheckerResult. canHandleResult tests for that type,
 * and handleResult keeps the result in the inherited designCheckResult field, where
 * getDesignCheckResult returns it typed.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;

public class NonInteractiveHasInterferenceHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public InterferenceCheckerResult getDesignCheckResult() {
        return (InterferenceCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof InterferenceCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Only records the result and answers BREAK; nothing in the design changes.
        designCheckResult = (InterferenceCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
