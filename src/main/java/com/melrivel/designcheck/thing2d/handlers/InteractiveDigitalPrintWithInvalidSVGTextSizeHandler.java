/*
 * Interactive handler for DigitalPrintWithInvalidSVGTextSizeResult whose dialog has a single
 * Accept button under the "Warning Digital Print Problem" title. handleResult is overridden only
 * to call the base version, so the whole flow is the base class's.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintWithInvalidSVGTextSizeResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintWithInvalidSVGTextSizeHandler extends AbstractInteractiveResultHandler {

    public InteractiveDigitalPrintWithInvalidSVGTextSizeHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public DigitalPrintWithInvalidSVGTextSizeResult getDesignCheckResult() {

        return (DigitalPrintWithInvalidSVGTextSizeResult) this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        if( result instanceof DigitalPrintWithInvalidSVGTextSizeResult)
        {
            return true;
        }

        return false;
    }

    @Override
    public String[] getPlacementOptions()
    {
        // AcceptPlacement holds the single label "Accept", so the only valid button index is 0.
        return IDCHandlerOptions.DigitalPrintWithInvalidSVGTextSize.getPlacementOptions();
    }

    @Override
    public String getTitle()
    {
        return IDCHandlerOptions.DigitalPrintWithInvalidSVGTextSizeTitle.toString();
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        return super.handleResult(result);
    }
}
