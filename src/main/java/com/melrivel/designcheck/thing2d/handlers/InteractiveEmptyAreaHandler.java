/*
 * Handles empty-area results by running the base handling and then telling the handler chain to
 * stop, so later handlers never see the same result. It reports option 0 and never treats a config
 * option as set for these results.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveEmptyAreaHandler extends AbstractInteractiveResultHandler {

    public InteractiveEmptyAreaHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public EmptyAreaCheckerResult getDesignCheckResult() {
        return (EmptyAreaCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof EmptyAreaCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        super.handleResult(result);
        // BREAK ends the chain here, after the base handling has run. Returning CONTINUE would
        // pass the result on to the handlers after this one.
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.EmptyAreaPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.EmptyAreaTitle.toString();
    }

    @Override
    public int getConfigOption() {
        return 0;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        // No stored config answers this check, whatever result is passed in.
        return false;
    }

}
