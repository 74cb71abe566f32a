/*
 * Detaches the shape flagged by an empty-area check before export. The result is stored for
 * getDesignCheckResult, and only EmptyAreaCheckerResult is accepted.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class PreExportEmptyAreaHandler extends ResultHandler {

    @Override
    public EmptyAreaCheckerResult getDesignCheckResult() {
        return (EmptyAreaCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof EmptyAreaCheckerResult;
    }

    @Override
    public HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // The cast throws for any other result type, so callers check canHandleResult first.
        this.designCheckResult = (EmptyAreaCheckerResult) result;
        // Removal happens only for a single Thing2D subject; otherwise the result is just recorded
        // and the chain goes on.
        if (result.hasOneErrorSubject()
                && result.getFirstErrorSubject() instanceof Thing2D) {
            ((Thing2D) result.getFirstErrorSubject()).removeFromParent();
        }
        return HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
