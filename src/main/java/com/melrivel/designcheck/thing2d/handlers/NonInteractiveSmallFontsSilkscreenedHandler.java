/*
 * Non-interactive handler for a SmallUserFontsSilkscreenedCheckerResult, the same result type that
 * InteractiveSmallUserFontsSilkscreenedHandler accepts. handleResult only records the result for
 * getDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SmallUserFontsSilkscreenedCheckerResult;

public class NonInteractiveSmallFontsSilkscreenedHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public SmallUserFontsSilkscreenedCheckerResult getDesignCheckResult() {
        return (SmallUserFontsSilkscreenedCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof SmallUserFontsSilkscreenedCheckerResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Keeps the result in the inherited field and answers BREAK, making no change to the
        // design.
        designCheckResult = (SmallUserFontsSilkscreenedCheckerResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
