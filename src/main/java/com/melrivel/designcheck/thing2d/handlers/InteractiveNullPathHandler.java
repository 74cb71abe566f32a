/*
 * Handles null path results with their own title and option labels, and ends the handler chain
 * after them. handleResult lets the base class process the result, ignores the command it returns
 * and always returns BREAK. The config option methods are fixed: the option reads as 0, is never
 * reported as set, and writes are ignored.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.NullPathCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveNullPathHandler extends AbstractInteractiveResultHandler {

    public InteractiveNullPathHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public NullPathCheckerResult getDesignCheckResult() {
        return (NullPathCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof NullPathCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        super.handleResult(result);
        // BREAK is returned whatever command super.handleResult produced.
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.NullPathPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.NullPathTitle.toString();
    }

    @Override
    public int getConfigOption() {
        // Constant value, together with isConfigOptionSet always returning false and
        // setConfigOption doing nothing.
        return 0;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        return false;
    }

    @Override
    public void setConfigOption(int optionValue) {
    }

}
