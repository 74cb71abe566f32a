/*
 * Non-interactive handler for a BitmapWithNoSVGResult, which is taken from the thing3d results
 * package. canHandleResult matches that type, and handleResult just records the result for
 * getDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.BitmapWithNoSVGResult;

public class NonInteractiveBitmapWithNoSVGHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public BitmapWithNoSVGResult getDesignCheckResult() {
        return (BitmapWithNoSVGResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof BitmapWithNoSVGResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Stores the result in the inherited field and returns BREAK, with no edit to the design.
        designCheckResult = (BitmapWithNoSVGResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
