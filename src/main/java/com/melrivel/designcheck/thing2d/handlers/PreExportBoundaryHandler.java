/*
 * Removes the shape flagged by an outside-boundary check before export. canHandleResult accepts
 * only OutsideBoundaryCheckerResult, and handleResult stores that result for getDesignCheckResult
 * and then detaches the shape.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class PreExportBoundaryHandler extends ResultHandler {

    @Override
    public OutsideBoundaryCheckerResult getDesignCheckResult() {
        return (OutsideBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof OutsideBoundaryCheckerResult;
    }

    @Override
    public HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        this.designCheckResult = (OutsideBoundaryCheckerResult) result;
        // Acts only when there is exactly one error subject and it is a Thing2D. Zero or several
        // subjects leave the design untouched.
        if (result.hasOneErrorSubject()
                && result.getFirstErrorSubject() instanceof Thing2D) {
            ((Thing2D) result.getFirstErrorSubject()).removeFromParent();
        }
        // CONTINUE lets later handlers in the chain see the same result.
        return HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
