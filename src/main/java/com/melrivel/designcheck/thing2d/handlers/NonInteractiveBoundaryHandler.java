/*
 * Non-interactive handler for a BoundaryCheckerResult. Any result of that type is accepted, and
 * handleResult only records it. NonInteractiveCutBoundaryHandler extends this class and narrows
 * which results it takes.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BoundaryCheckerResult;

public class NonInteractiveBoundaryHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BoundaryCheckerResult getDesignCheckResult() {
        return (BoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BoundaryCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Keeps the result and answers BREAK, making no change to the design.
        designCheckResult = (BoundaryCheckerResult) result;

        // No fix!
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
