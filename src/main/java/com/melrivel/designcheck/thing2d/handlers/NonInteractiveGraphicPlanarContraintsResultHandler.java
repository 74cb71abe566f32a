package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractNonInteractiveThing2DResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;

/**
 * Handles the result of the Planar Constraint checking of graphics.  Does nothing but support
 * non-interactive display of the problem.
 */
public class NonInteractiveGraphicPlanarContraintsResultHandler extends AbstractNonInteractiveThing2DResultHandler {

    @Override
    public GraphicPlanarConstraints2DResult getDesignCheckResult() {
        // Narrowed return type; it holds the result last passed to handleResult.
        return (GraphicPlanarConstraints2DResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        // Only graphic planar constraint results are taken here.
        return (result instanceof GraphicPlanarConstraints2DResult);
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // All this does is cast the result and break chain!
        designCheckResult = (GraphicPlanarConstraints2DResult) result;
        // BREAK means no later handler in the chain sees this result.
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
