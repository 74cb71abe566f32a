package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;

/**
 * Handles the result of the Dimensional Constraint checking of graphics.  Does nothing but support
 * non-interactive display of the problem.
 */
public class NonInteractiveGraphicDimensionalConstraintsResultHandler extends AbstractNonInteractiveThing2DResultHandler {

    /**
     * Narrowed return type; it is valid only after handleResult has run.
     */
    @Override
    public DirectDimensionalResult getDesignCheckResult() {
        return (DirectDimensionalResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        // Accepts direct dimensional results, which come from the thing3d results package.
        return (result instanceof DirectDimensionalResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // All this does is cast the result and break chain!
        designCheckResult = (DirectDimensionalResult) result;
        // Stopping the chain keeps later handlers from also reporting this result.
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
