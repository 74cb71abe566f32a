/*
 * Non-interactive handler for a BendLineInsideBoundaryCheckerResult. canHandleResult tests for
 * that type. handleResult stores the result in the inherited designCheckResult field, where
 * getDesignCheckResult reads it back typed.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;

public class NonInteractiveBendLineInsideBoundaryHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BendLineInsideBoundaryCheckerResult getDesignCheckResult() {
        return (BendLineInsideBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BendLineInsideBoundaryCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Makes no change to the design: it only keeps the result and returns BREAK.
        designCheckResult = (BendLineInsideBoundaryCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
