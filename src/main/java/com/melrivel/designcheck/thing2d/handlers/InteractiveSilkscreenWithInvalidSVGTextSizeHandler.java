/*
 * Interactive handler for a SilkscreenWithInvalidSVGTextSizeResult. The constructor passes the
 * editor to AbstractInteractiveResultHandler, and canHandleResult picks out this one result type.
 * The title and the placement options both come from the IDCHandlerOptions entries for this check,
 * and handleResult simply runs the inherited handling.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenWithInvalidSVGTextSizeResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSilkscreenWithInvalidSVGTextSizeHandler extends AbstractInteractiveResultHandler {

    public InteractiveSilkscreenWithInvalidSVGTextSizeHandler(IsEditor isEditable) {
        super(isEditable);
    }

    /**
     * Casts the inherited designCheckResult field, so it relies on the stored result being of the
     * type that canHandleResult screens for.
     */
    @Override
    public SilkscreenWithInvalidSVGTextSizeResult getDesignCheckResult() {
        return (SilkscreenWithInvalidSVGTextSizeResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SilkscreenWithInvalidSVGTextSizeResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.SilkscreenWithInvalidSVGTextSize.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.SilkscreenWithInvalidSVGTextSizeTitle.toString();
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        return super.handleResult(result);
    }
}
