/*
 * Non-interactive handler for a BendLineOutsideBoundaryCheckerResult. canHandleResult tests for
 * that class, and handleResult saves the result in the inherited field for getDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;

public class NonInteractiveBendLineOutsideBoundaryHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BendLineOutsideBoundaryCheckerResult getDesignCheckResult() {
        return (BendLineOutsideBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BendLineOutsideBoundaryCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // The cast matches the canHandleResult test. Nothing in the design is altered, and the
        // chain command returned is always BREAK.
        designCheckResult = (BendLineOutsideBoundaryCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
