/*
 * Handles empty-path results by running the base handling and then stopping the handler chain, so
 * no later handler processes the same result. Its config methods report option 0 and never treat
 * an option as set for these results.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveEmptyPathHandler extends AbstractInteractiveResultHandler {

    public InteractiveEmptyPathHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public EmptyPathCheckerResult getDesignCheckResult() {
        return (EmptyPathCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof EmptyPathCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        super.handleResult(result);
        // Stopping the chain here means an empty-path result is handled by this handler alone,
        // after the base handling has run.
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.EmptyPathPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.EmptyPathTitle.toString();
    }

    @Override
    public int getConfigOption() {
        return 0;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        // Always false, so no stored config setting covers this check.
        return false;
    }

}
