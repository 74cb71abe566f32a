/*
 * Handles pocket cutter stock results with the generic result title and the shared accept-reject
 * option set. It accepts only PocketCutterInStockResult, and all other behaviour is inherited.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.PocketCutterInStockResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractivePocketCutterInStockHandler extends AbstractInteractiveResultHandler {

    public InteractivePocketCutterInStockHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof PocketCutterInStockResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GenericResultTitle.toString();
    }

    @Override
    public DesignCheckResult getDesignCheckResult() {
        // The stored result is returned as the base type, with no cast to
        // PocketCutterInStockResult.
        return designCheckResult;
    }
}
