/*
 * Non-interactive handler for a BendLineIntersectingBoundaryOneEdgeCheckerResult. canHandleResult
 * tests for that type. handleResult only stores the result in the inherited field, and
 * getDesignCheckResult reads it back typed.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;

public class NonInteractiveIntersectingBoundaryOneEdgeHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BendLineIntersectingBoundaryOneEdgeCheckerResult getDesignCheckResult() {
        return (BendLineIntersectingBoundaryOneEdgeCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BendLineIntersectingBoundaryOneEdgeCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // The cast matches the canHandleResult test. The design is left unchanged, and BREAK is
        // returned.
        designCheckResult = (BendLineIntersectingBoundaryOneEdgeCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
