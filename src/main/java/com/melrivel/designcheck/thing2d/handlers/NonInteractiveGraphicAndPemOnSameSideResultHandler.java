/*
 * Non-interactive handler for a GraphicAndPemSameSideResult, taken from the thing3d results
 * package. canHandleResult matches that type, and handleResult just saves the result in the
 * inherited field for getDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.GraphicAndPemSameSideResult;

public class NonInteractiveGraphicAndPemOnSameSideResultHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public GraphicAndPemSameSideResult getDesignCheckResult() {
        return (GraphicAndPemSameSideResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return (result instanceof GraphicAndPemSameSideResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // No edit is made to the design, and BREAK is returned every time.
        designCheckResult = (GraphicAndPemSameSideResult) result;
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
